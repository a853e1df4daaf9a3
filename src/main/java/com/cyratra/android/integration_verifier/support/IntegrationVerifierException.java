/*
 * Unchecked exception whose message is also written to the verifier log when it is constructed.
 */
package com.cyratra.android.integration_verifier.support;

public final class IntegrationVerifierException extends RuntimeException {
    public IntegrationVerifierException(String message) {
        super(message);
        IntegrationLogger.log(message);
    }
}
