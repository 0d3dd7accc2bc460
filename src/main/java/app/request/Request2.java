/*
 * Describes one request: a URL, a header list, a parameter map and an optional Parser that turns
 * response headers and body into a string.
 */
package app.request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request2 {

    /**
     * Receives the response headers as a map from name to value list, plus the body text, and
     * returns the processed string.
     */
    public interface Parser {
        String parse(Map<String, List<String>> headers, String response);
    }

    public Parser parser = null;

    public String url;

    public List<Header> headers;

    public Map<String, String> params;

    public Request2(String url, List<Header> headers, Map<String, String> params) {
        this.url = url;

        this.setHeaders(headers);
        // A null params argument becomes an empty map, so getParams returns null only if
        // setParams(null) is called later; headers get no such default.
        this.setParams(params != null ? params : new HashMap<>(0));
    }

    public void setHeaders(List<Header> headers) {
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setParser(Parser parser) {
        this.parser = parser;
    }

    public Parser getParser() {
        return parser;
    }
}
