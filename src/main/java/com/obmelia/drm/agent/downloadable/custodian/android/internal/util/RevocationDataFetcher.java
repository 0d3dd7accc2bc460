/*
 * Makes one blocking HTTP exchange and returns the whole response body. It sends a GET when
 * postData is null and a POST otherwise, and fetchRevocationData always uses the GET form. A
 * status of 400 or above and any I/O error become a CustodianException with REMOTE_FETCH_ERROR.
 * The connection is disconnected on every path.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.util;

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the PlayReady revocation data from its URL.
 */
public final class RevocationDataFetcher {

    private RevocationDataFetcher() {
    }

    public static byte[] fetchRevocationData(String url) {
        return fetch(url, null);
    }

    /** GET without post data, POST with it; a failure is a REMOTE_FETCH_ERROR. */
    public static byte[] fetch(String url, byte[] postData) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (postData != null) {
                // The method and the output flag must be set before getOutputStream, which opens
                // the connection.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(postData);
                out.close();
            }
            // With nothing posted, this call is where the GET request is actually made.
            if (connection.getResponseCode() >= 400) {
                throw new CustodianException("HTTP " + connection.getResponseCode() + " from " + url, CustodianError.REMOTE_FETCH_ERROR);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1, so the whole body is gathered in
            // memory.
            for (int read; (read = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toByteArray();
        } catch (IOException e) {
            throw new CustodianException("Fetch failed: " + url, CustodianError.REMOTE_FETCH_ERROR, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
