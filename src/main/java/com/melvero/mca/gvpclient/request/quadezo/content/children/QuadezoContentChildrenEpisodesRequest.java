/*
 * Requests the episodes under a season, typed as QuadezoEpisode, by giving
 * QuadezoContentChildrenRequest the id SEA<contentId> and then adding fields, relations and device
 * attributes. The cache key is rebuilt after those additions, and onResponse passes each parsed
 * page to QuadezoEpisodeKt.compact.
 */
package com.melvero.mca.gvpclient.request.quadezo.content.children;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisodeKt;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;

public class QuadezoContentChildrenEpisodesRequest extends QuadezoContentChildrenRequest<QuadezoEpisode> {

    public QuadezoContentChildrenEpisodesRequest() {}

    public QuadezoContentChildrenEpisodesRequest(GvpConfiguration gvpConfiguration, long contentId, int pageIndex, int pageSize) {
        // For contentId 42 the path becomes content/SEA42/children; the parent also puts
        // ca_devicetypes.
        super(gvpConfiguration, "SEA" + contentId, pageIndex, pageSize);
        String[] fields = new String[]{
                // Atributos
                "AgeRatingPid",
                "availableuntil",
                "CommercializationType",
                "DefaultLanguageOrders",
                "description",
                "distributor",
                "DistributorId",
                "duration",
                "episodenumber",
                "pid",
                "publicurl",
                "SeasonId",
                "seasonnumber",
                "SeriesId",
                "SeriesName",
                "title",
                "TransparentProvider",
                "year",
                "isDtp",

                //Images
                "images.Banner",
                "images.Cover",
                "images.LandscapeCover",
                "images.PortraitArt",

                "ClosingCreditsStartTime",
        };
        this.parameters.put("fields", ListStringUtils.joinSortedIgnoreCase(fields));
        String[] includeRelations = new String[]{"Actor", "Director", "media", "Genre", "ProductDependencies", "subtitle", "provider"};
        this.parameters.put("includeRelations", ListStringUtils.joinSortedIgnoreCase(includeRelations));
        // Device type, quality and descriptor attributes are requested for each episode, alongside
        // the device filter the parent puts in ca_devicetypes.
        String[] includeAttributes = new String[] {"ca_devicetypes", "CA_DeviceTypes_Qualities", "ca_descriptors"};
        this.parameters.put("includeAttributes",ListStringUtils.joinSortedIgnoreCase(includeAttributes));
        // Rebuilt because the parent computed its key before fields, includeRelations and
        // includeAttributes were put.
        this.cacheKey = this.getDefaultQueryString();
    }

    @Override
    public Type getType() {
        // Carries QuadezoEpisode as the element type, so the parsed list is typed rather than raw.
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoEpisode>>>() { }.getType();
    }

    @Override
    public void onResponse(GVPPaginatedList<QuadezoEpisode> items) {
        QuadezoEpisodeKt.compact(items);
    }

}
