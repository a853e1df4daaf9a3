// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the SDK's HTTP layer, only the listener type its callers pass.
package com.cyratra.network.http.core;

public class HttpManager {

    public interface ResponseListener {
        void onResponse(HttpResponse response);

        void onError(HttpError error);
    }
}
