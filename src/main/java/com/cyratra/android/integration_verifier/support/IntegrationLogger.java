/*
 * Writes messages under the "IntegrationVerifier" tag only while the verifier's static enabled
 * flag is set; otherwise they are dropped.
 */
package com.cyratra.android.integration_verifier.support;

import com.cyratra.android.integration_verifier.IntegrationVerifier;
import com.cyratra.android.utils.Logger;

public final class IntegrationLogger {
    public static void log(String message) {
        if (IntegrationVerifier.enabled) {
            Logger.log("IntegrationVerifier", message);
        }
    }
}
