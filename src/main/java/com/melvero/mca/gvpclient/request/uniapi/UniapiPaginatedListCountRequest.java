/*
 * Fetches only the item count of a paginated Uniapi list by reading the Count field of the
 * response's Content object instead of the list itself. loadDataFromNetwork gives this request's
 * HTTP client to wrappedRequest, sends the request and passes the body text to parseResponse.
 * parseResponse walks the top-level object and hands the Content object to parseCount. The cache
 * key comes from wrappedRequest, so that field must be set before loading or any cache lookup.
 */
package com.melvero.mca.gvpclient.request.uniapi;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.epg.EPGRequest;

import app.json.JsonMapper;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>A {@link GVPRequest} that contains a request to a paginated element list
 * that retrieves just the amount of items of the list. The result is an int, containing the quantity of the items
 * stored in the list in the server. It uses the&nbsp;
 * {@link GVPResponse}&lt;{@link Integer}&gt; to parse the JSON response.</p>
 *
 */
public class UniapiPaginatedListCountRequest
        extends UniapiRequest<Integer>
{
    public static final String logTag = UniapiPaginatedListCountRequest.class.getSimpleName();

    /**
     * The list request whose count is asked for; loadDataFromNetwork and getCacheKey both use it
     * without a null check.
     */
    public UniapiRequest wrappedRequest;

    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<Integer>>(){}.getType();
    }

    @Override
    public GVPResponse<Integer> loadDataFromNetwork()
    {
        // Any IOException from sending the request or reading the body yields null rather than a
        // response with an error status.
        try
        {
            // Shares this request's HTTP client with the wrapped request.
            wrappedRequest.setOkHttpClient(getOkHttpClient());

            Request request = prepareRequest();
            Response response = performRequest(request);

            String responseString = response.body().string();
            return parseResponse(responseString);
        }
        catch (IOException ioex)
        {
            return null;
        }
    }

    public final int parseCount(JsonParser parser) throws IOException
    {
        // Stays -1 when no Count field appears before the end of the Content object, or when
        // reading its value throws NumberFormatException.
        int count = -1;

        while(parser.nextToken() != JsonToken.END_OBJECT)
        {
            final String fieldName = String.valueOf(parser.getCurrentName());

            // Reads the containing Object.
            switch (fieldName)
            {
                case "Count":
                {
                    parser.nextToken();
                    try {
                        count = parser.getIntValue();
                    }
                    catch(NumberFormatException nfe) {
                        // The count keeps its default value.
                    }

                    return count;
                }
            }
        }

        return count;
    }

    public GVPResponse<Integer> parseResponse(String jsonString) throws IOException
    {
        GVPResponse<Integer> gvpResponse = new GVPResponse<>();

        JsonParser parser = JsonMapper.createParser(jsonString);
        JsonToken jsonToken = parser.nextToken();

        // A body that does not start with an object only sets statusCode to -1, and parsing still
        // goes on with the next token.
        if(jsonToken != JsonToken.START_OBJECT)
        {
            gvpResponse.statusCode = -1;
        }

        jsonToken = parser.nextToken();

        while(jsonToken != JsonToken.END_OBJECT)
        {
            final String fieldName = String.valueOf(parser.getCurrentName());

            switch (fieldName)
            {
                case "StatusCode":
                {
                    parser.nextToken();
                    gvpResponse.statusCode = parser.getIntValue();
                    // A non-zero status ends parsing at once, so the response carries that status
                    // and no content; {"StatusCode":0,"Content":{"Count":12}} instead gives status
                    // 0 and content 12.
                    if(gvpResponse.statusCode != 0)
                    {
                        parser.close();
                        return gvpResponse;
                    }
                }
                break;

                case "Content":
                {
                    gvpResponse.setContent(parseCount(parser));
                }
                break;
            }

            jsonToken = parser.nextToken();
        }

        parser.close();

        return gvpResponse;
    }

    public UniapiRequest getGVPRequest()
    {
        return wrappedRequest;
    }

    /**
     * @return the cache key
     */
    @Override
    public String getCacheKey()
    {
        String cacheKey = wrappedRequest.getCacheKey();

        // Without a key of its own, the wrapped request's query string is used, built with the EPG
        // version for an EPGRequest and with null otherwise.
        if (cacheKey == null)
        {
            String epgVersion = null;

            if (wrappedRequest instanceof EPGRequest)
                epgVersion = String.valueOf(((EPGRequest)wrappedRequest).getEPGVersion());

            cacheKey = wrappedRequest.buildQueryString((Object) epgVersion);
        }

        return cacheKey;
    }
}
