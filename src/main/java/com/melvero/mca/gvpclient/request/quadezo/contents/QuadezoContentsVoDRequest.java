/*
 * Builds a contents request for VoD catalog items by PID. The parent sets the method and PIDs,
 * then applyQueryParams adds fields, relations, attributes including ca_descriptors and
 * relatedContents=False, optionally with a device-type filter, before recomputing the cache key.
 * onResponse compacts the decoded list in one call.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItemKt;
import com.melvero.mca.gvpclient.request.GVPResponse;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * To retrieve details of vods using their PIDs.
 *
 * @see com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem
 */
public class QuadezoContentsVoDRequest extends QuadezoContentsRequest<List<QuadezoVodCatalogItem>> {

    /**
     * Three relations, all of which also appear among the episode request's seven.
     */
    public static final String[] includeRelationNames = {
            "Genre",
            "ProductDependencies",
            "provider"};

    /**
     * Joined into the single fields value; it includes releasedate, shortdescription and
     * images.VideoFrame, which the episode list lacks.
     */
    public static final String[] fieldNames = {
            "pid",
            "distributor",
            "SeriesId",
            "SeasonId",
            "CommercializationType",
            "title",
            "duration",
            "releasedate",
            "year",
            "AgeRatingPid",
            "description",
            "shortdescription",
            "availableuntil",
            "images.Cover",
            "images.LandscapeCover",
            "images.VideoFrame",
            "images.Banner",
            "images.PortraitArt",
            "isDtp",
            "TransparentProvider",
            "DefaultLanguageOrders"
    };

    /**
     * Builds nothing, so fields and relations stay unset unless applyQueryParams is called later.
     */
    public QuadezoContentsVoDRequest() {}

    public QuadezoContentsVoDRequest(GvpConfiguration config, List<String> pids) {
        super(config, pids);
        // Same as passing false to the three-argument constructor, so no device-type filter is
        // added.
        applyQueryParams(config, false);
    }

    public QuadezoContentsVoDRequest(GvpConfiguration config, List<String> pids, boolean addUserTypesAndQualities) {
        super(config, pids);
        // With true, ca_devicetypes is added with the null| prefix; for a device type string X the
        // value is null|X.
        applyQueryParams(config, addUserTypesAndQualities);
    }

    /**
     * Because it is final, the call from the constructor cannot reach a subclass override.
     */
    public final void applyQueryParams(GvpConfiguration config, boolean addUserTypesAndQualities) {
        if (addUserTypesAndQualities) {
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
        String[] includeAttributeNames = {"ca_devicetypes", "CA_DeviceTypes_Qualities", "ca_descriptors"};
        // Adds ca_descriptors to the two attributes the episode request asks for.
        String includeAttributesParam = ListStringUtils.joinSortedIgnoreCase(includeAttributeNames);
        parameters.put("includeAttributes", includeAttributesParam);

        // Recomputed after every put, replacing the key the parent built before these parameters
        // were added.
        cacheKey = getDefaultQueryString();
    }

    @Override
    public void onResponse(List<QuadezoVodCatalogItem> response) {
        // The whole list goes to the companion compact routine in one call.
        QuadezoVodCatalogItemKt.compact(response);
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<List<QuadezoVodCatalogItem>>>() {
        }.getType();
    }
}
