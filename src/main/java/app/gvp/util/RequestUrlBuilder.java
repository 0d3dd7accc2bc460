/*
 * Copies the original request's url, appends the Pair's first and second as one extra query
 * parameter, and sets that url on the given builder, which is returned for chaining.
 */
package app.gvp.util;

import kotlin.Pair;

import okhttp3.Request;

public final class RequestUrlBuilder {

    public static final Request.Builder addQueryParam(Request.Builder builder,
                                                      Request originalRequest,
                                                      Pair<String, String> param) {
        return builder.url(originalRequest.url()
                .newBuilder()
                .addQueryParameter(param.getFirst(), param.getSecond())
                .build());
    }
}
