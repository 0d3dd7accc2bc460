/*
 * Base for requests against the contents/all method: it stores the content types in the
 * contentTypes parameter and computes an initial cache key, which subclasses recompute after
 * adding their own parameters.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents.all;

import com.melvero.mca.gvpclient.request.quadezo.QuadezoPaginatedRequest;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.util.Arrays;
import java.util.List;

public abstract class QuadezoContentsAllRequest<T> extends QuadezoPaginatedRequest<T> {

    public QuadezoContentsAllRequest() {
    }

    public QuadezoContentsAllRequest(GvpConfiguration config, String contentType, int offset, int limit) {
        // A single content type is wrapped in a one-element list, so "CHA" becomes [CHA].
        this(config, Arrays.asList(contentType), offset, limit);
    }

    public QuadezoContentsAllRequest(GvpConfiguration config, List<String> contentTypes, int offset, int limit) {
        super(config, offset, limit);

        method = "contents/all";
        parameters.put("contentTypes", ListStringUtils.joinSorted(contentTypes, true));
        cacheKey = getDefaultQueryString();
    }
}
