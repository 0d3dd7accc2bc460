/*
 * Builds a request for the LNK children of the given contents. The parent sets the method and
 * PIDs; the constructor appends /children and adds limit, fields, device types and optional
 * user-type and commercial-offer filters. It then adds the channel-map filter and fixes the cache
 * key. onResponse compacts each returned paginated list and the links inside it.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLink;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLinkKt;
import com.melvero.mca.gvpclient.model.list.GVPPidPaginatedList;
import com.melvero.mca.gvpclient.model.type.UserType;
import com.melvero.mca.gvpclient.request.GVPResponse;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * To retrieve the links under the given contents.
 *
 * @see com.melvero.mca.gvpclient.model.quadezo.QuadezoLink
 */
public class QuadezoContentsLinkRequest extends QuadezoContentsRequest<List<GVPPidPaginatedList<QuadezoLink>>> {

    public QuadezoContentsLinkRequest() {}

    public QuadezoContentsLinkRequest(GvpConfiguration config, List<String> pidsList, int limit, UserType userType, String commercialOffer) {
        super(config, pidsList);

        // Must follow super, which set the method to contents, so the result is contents/children.
        method = method + "/children";
        parameters.put("contentTypes", "LNK");
        // The int is sent as text, so a limit of 20 becomes "20".
        parameters.put("limit", String.valueOf(limit));

        /* fields to retrieve */
        String[] fieldNames = {
                "url",
                "catalogItempid",
                "DateStart",
                "description",
                "images.Banner"
        };
        String fieldsParam = ListStringUtils.joinSortedIgnoreCase(fieldNames);
        parameters.put("fields", fieldsParam);

        /* include attributes params */
        parameters.put("CA_RequiresPin", "null|False");
        // Takes the configured device types as they are, without the null| prefix that the episode
        // and VoD requests add.
        parameters.put("ca_devicetypes", config.getCaDeviceTypes());

        // Only the two listed user types add the filter; null or any other type sends no
        // ca_userTypes.
        if (userType != null && (userType == UserType.NON_TELEFONICA || userType == UserType.TELEFONICA)) {
            String attributesParam = "ca_userTypes";
            parameters.put("includeAttributes", attributesParam);

            parameters.put("ca_userTypes", "null|" + userType.value());
        }

        /* only send if we have any commercial offer */
        if (commercialOffer != null && !commercialOffer.isEmpty()) {
            parameters.put("ca_commercialoffer", commercialOffer);
        }

        String[] includeAttributeNamesVisibility = {"ca_blackout_target", "ca_blackout_areas"};
        String includeAttributesParamVisibility = ListStringUtils.joinSortedIgnoreCase(includeAttributeNamesVisibility);
        parameters.put("includeAttributes", includeAttributesParamVisibility);

        // Called before the cache key is computed, so anything it adds to the parameters is part
        // of the key.
        addChannelMapFilter();

        cacheKey = getDefaultQueryString();
        setPriority(0);
    }

    @Override
    public void onResponse(List<GVPPidPaginatedList<QuadezoLink>> response) {
        // A null or empty response is skipped. Each page is compacted first, then the links held
        // in its list field.
        if (response != null && response.size() > 0) {
            for (GVPPidPaginatedList<QuadezoLink> louList : response) {
                GVPPidPaginatedList.compact(louList);
                QuadezoLinkKt.compact(louList.list);
            }
        }
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<List<GVPPidPaginatedList<QuadezoLink>>>>() {}.getType();
    }
}
