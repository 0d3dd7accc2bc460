/*
 * Fetches a URL's response body as a string over OkHttp with a fixed User-Agent header. The call
 * runs through Firebase Performance's OkHttp wrapper so it is measured. Status codes above 400
 * throw IOException; any other response returns its body text, or null when there is no body.
 */
package app.http;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import app.i18n.HttpClientFactory;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUrlFetcher implements UrlFetcher {

    public OkHttpClient client = HttpClientFactory.createClient();

    @Override
    public String fetch(String url) throws IOException {
        Request request = new Request.Builder()
                .header("User-Agent", "v8.3.1 20201028T090514(okhttp/4.8.1)")
                .url(url)
                .build();
        Call call = client.newCall(request);
        Response response = FirebasePerfOkHttpClient.execute(call);
        // Codes such as 404 or 500 close the response and throw, so callers never get an error
        // page's body.
        if (response.code() > 400) {
            response.close();
            throw new IOException("Request error: code = " + response.code());
        }
        // The response is closed after the body is read, on both the body and no-body paths.
        String resp = response.body() != null ? response.body().string() : null;
        response.close();
        return resp;
    }

}
