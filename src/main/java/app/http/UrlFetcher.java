/*
 * Abstracts fetching a URL's body as text, with I/O failures thrown as IOException.
 */
package app.http;

import java.io.IOException;

public interface UrlFetcher {

    String fetch(String url) throws IOException;

}
