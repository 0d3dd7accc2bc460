/*
 * Sends a native analytics URL as an HTTP POST, moving the URL's query string into a form-encoded
 * body and optionally adding a suffix to its device_id value, then returns the response body
 * bytes. The connection is wrapped with Firebase Performance instrumentation. A 302 or 303 answer
 * is followed by calling makeAnalyticsRequest again with the Location header. Every code other
 * than 200, 204, 302 and 303 ends in an IO_ERROR CustodianException.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Bridge class for native analytic uploads.
 */
public class NativeHttpCallback
{
    /** Class tag. */
    public static final String TAG = "NativeHttpCallback";

    /** Custom device id suffix. */
    public static String customDeviceIdSuffix;

    /**
     * Returns the static field as is; a null value makes getUrlQuery leave the query unchanged.
     */
    public static String getCustomDeviceIdSuffix()
    {
        return customDeviceIdSuffix;
    }

    /**
     * Inserts "-" plus the suffix just before the first '&' that follows "device_id=". For
     * example, "a=1&device_id=abc&b=2" with suffix "x" gives "a=1&device_id=abc-x&b=2".
     */
    public static String getUrlQuery(String url, String customDeviceIdSuffix)
    {
        // Append the custom suffix to the device_id value of the query.
        if (customDeviceIdSuffix != null)
        {
            String query = url;

            // Find the index of the first '&' character after the device_id= token
            int queryIndex = query.indexOf("device_id=");
            // Precondition: an '&' must follow device_id=; otherwise midIndex is -1 and substring
            // throws.
            int midIndex = query.indexOf("&", queryIndex);

            query = query.substring(0, midIndex) + "-" + customDeviceIdSuffix + query.substring(midIndex);
            url = query;
        }
        return url;
    }

    public static byte[] makeAnalyticsRequest(String url) throws CustodianException
    {
        byte[] result = null;

        final long t1 = System.currentTimeMillis();
        // The suffix is read once for this request; a redirect's recursive call reads it again.
        final String customDeviceIdSuffix = getCustomDeviceIdSuffix();
        new StringBuilder("URL: ").append(url.trim()).append(" and customDeviceIdSuffix: ").append(customDeviceIdSuffix);

        // Rebuild the URL without its query; the query is sent as the POST body.
        HttpURLConnection urlConnection = null;

        try
        {
            final URL servletURL = new URL(url);
            // getQuery is null for a URL without a query; the later getBytes call then throws, and
            // the outer catch turns that into IO_ERROR.
            String urlQuery = servletURL.getQuery();
            urlQuery = getUrlQuery(urlQuery, customDeviceIdSuffix);

            // The URI is rebuilt with a null query so the request line carries only the path, and
            // the query travels in the body instead.
            final URI encodedServletURL = new URI(servletURL.getProtocol(),
                    servletURL.getUserInfo(),
                    servletURL.getHost(),
                    servletURL.getPort(),
                    servletURL.getPath(),
                    null, // Query information is provided in plain text in the request body.
                    servletURL.getRef());

            new StringBuilder("encoded url: ").append(encodedServletURL.toASCIIString());

            // Open the instrumented connection
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(encodedServletURL.toASCIIString()).openConnection());
            urlConnection.setRequestMethod("POST");

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setInstanceFollowRedirects(true);

            // The body is the raw query string, which matches the form-urlencoded content type.
            urlConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            urlConnection.connect();

            new StringBuilder("Connected in ").append(System.currentTimeMillis() - t1).append(" ms");

            // "UTF8" is a charset alias that Java accepts for UTF-8.
            final byte[] bytes = urlQuery.getBytes("UTF8");

            // Write the query content
            final OutputStream finalOutputStream = urlConnection.getOutputStream();
            // The body has to be fully written before getResponseCode, which completes the request
            // and reads the status.
            finalOutputStream.write(bytes);
            finalOutputStream.flush();
            finalOutputStream.close();

            try
            {
                final int responseCode;

                responseCode = urlConnection.getResponseCode();

                new StringBuilder("Got response ").append(responseCode).append(" from remote server in ")
                        .append(System.currentTimeMillis() - t1).append(" ms");

                switch (responseCode)
                {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_NO_CONTENT:
                    {
                        final ByteArrayOutputStream dataOutputStream = new ByteArrayOutputStream();

                        final InputStream dataInputStream = urlConnection.getInputStream();

                        try
                        {
                            int bytesRead;
                            // Reads in 16 KiB chunks until read returns -1 at end of stream; a
                            // read of 0 writes nothing. A 204 with no body yields an empty array
                            // rather than null.
                            final byte[] buffer = new byte[16 * 1024];

                            bytesRead = dataInputStream.read(buffer, 0, buffer.length);

                            while (bytesRead != -1)
                            {
                                if (bytesRead > 0)
                                {
                                    dataOutputStream.write(buffer, 0, bytesRead);
                                }
                                bytesRead = dataInputStream.read(buffer, 0, buffer.length);
                            }

                            dataOutputStream.flush();
                            dataOutputStream.close();

                            result = dataOutputStream.toByteArray();

                            new StringBuilder("Received response of: ").append(result.length).append(" bytes");
                            new StringBuilder("Received response of: ").append(new String(result, "UTF-8"));
                        }
                        finally
                        {
                            // Make sure the input stream is closed.
                            dataInputStream.close();
                        }

                        break;
                    }
                    case HttpURLConnection.HTTP_SEE_OTHER:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    {
                        // Process the response as a potential redirection
                        final String location = urlConnection.getHeaderField("Location");
                        // The Location target is requested with a new POST built from its own
                        // query. A missing header gives new URL(null), which fails and is reported
                        // as IO_ERROR. A 301 is not handled here and reaches the default case.
                        result = makeAnalyticsRequest(location);

                        break;
                    }
                    default:
                        throw new CustodianException("Unhandled response code: " + responseCode, CustodianError.IO_ERROR);
                }

                urlConnection.disconnect();

                // Nulling the connection after disconnect stops the finally block from
                // disconnecting a second time; if any earlier step throws, the connection is still
                // set and finally disconnects it.
                urlConnection = null;
            }
            finally
            {
                // In case anything goes wrong, make sure to disconnect
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }
            }
        }
        catch (final Exception e)
        {
            // Any failure, such as a malformed URL, an I/O error or an exception from the switch,
            // becomes a CustodianException with IO_ERROR that keeps the original as its cause.
            throw new CustodianException("Error while making http get request: " + e.getMessage(), CustodianError.IO_ERROR, e);
        }
        return result;
    }

}
