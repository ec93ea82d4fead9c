// Stand-in for the maker's HTTP library class com.cs.utils.net.request.THttpRequest: the request handle
// passed to AB service error callbacks.
package com.cs.utils.net.request;

public class THttpRequest {
    private final String url;

    public THttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
