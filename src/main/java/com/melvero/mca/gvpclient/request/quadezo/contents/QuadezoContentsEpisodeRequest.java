/*
 * Builds a contents request for episodes by PID. The parent sets the method and PID list, then
 * applyQueryParams adds the field list, relation list, attribute list and a relatedContents flag
 * before the cache key is recomputed. onResponse compacts the decoded list, and getType tells the
 * reader to expect a GVPResponse wrapping a list of episodes.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisodeKt;
import com.melvero.mca.gvpclient.request.GVPResponse;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * To retrieve episodes by PIDs.
 *
 * @see com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode
 */
public class QuadezoContentsEpisodeRequest extends QuadezoContentsRequest<List<QuadezoEpisode>> {

    /**
     * Joined into the includeRelations parameter; being static, every instance builds the same
     * value from it.
     */
    public static final String[] includeRelationNames = {
                "Actor",
                "Director",
                "media",
                "Genre",
                "ProductDependencies",
                "subtitle",
                "provider"
        };

    /**
     * Joined by ListStringUtils.joinSortedIgnoreCase into the single value of the fields
     * parameter.
     */
    public static final String[] fieldNames = {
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
            "images.Banner",
            "images.Cover",
            "images.LandscapeCover",
            "images.PortraitArt",
            "ClosingCreditsStartTime"
    };

    /**
     * Sets no parameters and never calls applyQueryParams, so such an instance carries none of the
     * fields or relations below.
     */
    public QuadezoContentsEpisodeRequest() {}

    public QuadezoContentsEpisodeRequest(GvpConfiguration config, List<String> pids) {
        super(config, pids);
        // Runs after super, which already set the method and a cache key; the false flag leaves
        // ca_devicetypes out.
        applyQueryParams(config, false);
    }

    /**
     * Because it is final, the call from the constructor cannot dispatch to a subclass override.
     */
    public final void applyQueryParams(GvpConfiguration config, boolean addUserTypesAndQualities){
        if(addUserTypesAndQualities){
            // Only runs when the flag is true, which no constructor here passes; a device type
            // string of X gives the value null|X.
            parameters.put("ca_devicetypes", "null|" + config.getDeviceTypeString());
        }

        /* fields to retrieve */
        String fieldsParam = ListStringUtils.joinSortedIgnoreCase(fieldNames);
        parameters.put("fields", fieldsParam);

        /* include relations */
        String includeRelationsParam = ListStringUtils.joinSortedIgnoreCase(includeRelationNames);
        parameters.put("includeRelations", includeRelationsParam);

        /* don't send me all related contents */
        parameters.put("relatedContents", "False");

        /* attributes to include */
        String[] includeAttributeNames = {"ca_devicetypes", "CA_DeviceTypes_Qualities"};
        String includeAttributesParam = ListStringUtils.joinSortedIgnoreCase(includeAttributeNames);
        parameters.put("includeAttributes", includeAttributesParam);

        // Recomputed after all the puts, replacing the key the parent constructor set before these
        // parameters existed.
        cacheKey = getDefaultQueryString();
    }

    @Override
    public void onResponse(List<QuadezoEpisode> response) {
        QuadezoEpisodeKt.compact(response);
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<List<QuadezoEpisode>>>() {
        }.getType();
    }
}
