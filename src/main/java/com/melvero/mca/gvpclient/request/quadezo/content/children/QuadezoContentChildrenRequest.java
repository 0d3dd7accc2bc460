/*
 * Abstract base for paginated requests on a content item's children. It builds
 * content/<contentId>/children from an id the subclass prefixes, such as SEA, SER or SUB, puts
 * ca_devicetypes, and sets an initial cache key that subclasses rebuild.
 */
package com.melvero.mca.gvpclient.request.quadezo.content.children;

import com.melvero.mca.gvpclient.request.quadezo.QuadezoPaginatedRequest;

import app.aura.profile.GvpConfiguration;

public abstract class QuadezoContentChildrenRequest<T> extends QuadezoPaginatedRequest<T> {

    public QuadezoContentChildrenRequest() {}

    public QuadezoContentChildrenRequest(GvpConfiguration gvpConfiguration, String contentId, int pageIndex, int pageSize) {
        super(gvpConfiguration, pageIndex, pageSize);
        this.method = "content/" + contentId + "/children";
        this.parameters.put("ca_devicetypes", gvpConfiguration.getCaDeviceTypes());
        this.cacheKey = this.getDefaultQueryString();
    }
}
