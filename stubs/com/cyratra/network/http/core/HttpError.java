// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// a failed HTTP request.
package com.cyratra.network.http.core;

public class HttpError {
    public final String message;

    public HttpError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "HttpError{" + message + "}";
    }
}
