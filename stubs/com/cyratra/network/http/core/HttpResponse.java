// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// an HTTP reply: its code and body.
package com.cyratra.network.http.core;

public class HttpResponse {
    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + code + ", body=" + body + "}";
    }
}
