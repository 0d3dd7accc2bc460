/*
 * Immutable holder for the parts of a request; the maps are stored as given, so later changes by
 * the caller show through.
 */
package app.common2;

import java.util.Map;

public class HttpRequest {
    public final String url;
    public final String method;
    public final Map<String, Object> params;
    public final Map<String, String> headers;
    public final boolean secure;

    public HttpRequest(String url, String method, Map<String, Object> params, Map<String, String> headers, boolean secure) {
        this.url = url;
        this.method = method;
        this.params = params;
        this.headers = headers;
        this.secure = secure;
    }
}
