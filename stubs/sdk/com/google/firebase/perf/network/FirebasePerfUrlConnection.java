/* Stand-in for Firebase Performance's URLConnection wrapper (firebase-perf is not served here): hands the connection on and measures nothing. */
package com.google.firebase.perf.network;

import java.io.IOException;
import java.net.URL;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }

    public static Object getContent(URL url) throws IOException {
        return url.getContent();
    }
}
