// Stand-in for GeckoView's WebResponse, written from this project's callers. The engine's side
// of a run builds one with the constructor.
package org.mozilla.geckoview;

import java.io.InputStream;
import java.util.Map;

public class WebResponse {
    public final String uri;
    public final int statusCode;
    public final Map<String, String> headers;
    public final InputStream body;

    /**
     * Public constructor here, unlike GeckoView, which builds responses through
     * WebResponse.Builder.
     */
    public WebResponse(String uri, int statusCode, Map<String, String> headers, InputStream body) {
        this.uri = uri;
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }
}
