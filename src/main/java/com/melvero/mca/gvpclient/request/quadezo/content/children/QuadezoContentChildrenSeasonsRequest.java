/*
 * Requests children of the SER-prefixed content, typed as QuadezoSeason. It adds device attributes
 * and the episode, media and ProductDependencies relations, but puts no fields parameter. The
 * cache key is rebuilt afterwards, and onResponse passes each page to QuadezoSeasonKt.compact.
 */
package com.melvero.mca.gvpclient.request.quadezo.content.children;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSeason;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSeasonKt;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;

public class QuadezoContentChildrenSeasonsRequest extends QuadezoContentChildrenRequest<QuadezoSeason> {

    public QuadezoContentChildrenSeasonsRequest() {}

    public QuadezoContentChildrenSeasonsRequest(GvpConfiguration gvpConfiguration, long contentId, int pageIndex, int pageSize) {
        // For contentId 5 the path is content/SER5/children.
        super(gvpConfiguration, "SER" + contentId, pageIndex, pageSize);
        String[] includeAttrs = new String[]{
                "ca_devicetypes",
                "CA_DeviceTypes_Qualities"
        };
        this.parameters.put("includeAttributes", ListStringUtils.joinSortedIgnoreCase(includeAttrs));
        String[] includeRelations = new String[]{
                "episode",
                "media",
                "ProductDependencies"
        };
        this.parameters.put("includeRelations", ListStringUtils.joinSortedIgnoreCase(includeRelations));
        // Rebuilt since the parent's key predates includeAttributes and includeRelations.
        this.cacheKey = this.getDefaultQueryString();
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoSeason>>>() { }.getType();
    }

    @Override
    public void onResponse(GVPPaginatedList<QuadezoSeason> items) {
        QuadezoSeasonKt.compact(items);
    }

}
