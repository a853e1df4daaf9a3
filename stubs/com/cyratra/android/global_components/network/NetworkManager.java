// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the SDK's network access. Its Kibana handler cannot reach the report server, so every report ends
// in the listener's onError.
package com.cyratra.android.global_components.network;

import android.os.Bundle;

import com.cyratra.network.http.core.HttpError;
import com.cyratra.network.http.core.HttpManager;

public class NetworkManager {

    private final KibanaHandler kibanaHandler = new KibanaHandler();

    public KibanaHandler getKibanaHandler() {
        return kibanaHandler;
    }

    public static class KibanaHandler {
        public void sendVerificationFailedKibanaReport(Bundle report, HttpManager.ResponseListener listener) {
            listener.onError(new HttpError("report server not reachable"));
        }
    }
}
