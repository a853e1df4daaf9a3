/*
 * Receives the HTTP outcome of a sent failure report and writes it to the verifier log; success
 * and error both end in a log line only, with nothing retried or rethrown.
 */
package com.cyratra.android.integration_verifier.kibana;

import com.cyratra.network.http.core.HttpError;
import com.cyratra.network.http.core.HttpManager;
import com.cyratra.network.http.core.HttpResponse;
import com.cyratra.android.integration_verifier.support.IntegrationLogger;

final class KibanaResponseListener implements HttpManager.ResponseListener {
    final KibanaReporter reporter;

    KibanaResponseListener(KibanaReporter kibanaReporter) {
        this.reporter = kibanaReporter;
    }

    @Override
    public final void onResponse(HttpResponse response) {
        // String.valueOf turns a null response into the text "null", so concat never receives a
        // null argument.
        IntegrationLogger.log("KibanaHandler | sendReport | onResponse: ".concat(String.valueOf(response)));
    }

    @Override
    public final void onError(HttpError error) {
        IntegrationLogger.log("KibanaHandler | sendReport | onError: ".concat(String.valueOf(error)));
    }
}
