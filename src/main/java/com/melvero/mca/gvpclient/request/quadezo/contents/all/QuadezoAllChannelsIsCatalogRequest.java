/*
 * Builds a paginated contents/all query for channels (content type CHA), limited to the catalog
 * with ca_iscatalog=True. Every received page of QuadezoChannel is passed through
 * QuadezoChannelKt.compact. The constructors only fill the inherited parameters map: filters,
 * extra attributes, the field list, ordering, device types and an optional commercial-offer
 * filter. They then set a retry policy and derive the cache key from the finished query string, so
 * a parameter added after that point is not reflected in the key.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents.all;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannelKt;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;

/**
 * Requests the channel catalog as pages of QuadezoChannel, with every page compacted on arrival.
 */
public class QuadezoAllChannelsIsCatalogRequest extends QuadezoContentsAllRequest<QuadezoChannel> {
    /**
     * Sets no parameters, method or cache key of its own; only the superclass no-argument
     * constructor runs.
     */
    public QuadezoAllChannelsIsCatalogRequest() {
    }

    /**
     * Default field list for the four-argument constructor; a caller can pass a different array
     * through the five-argument constructor instead.
     */
    public static final String[] channelFields = new String[]{
            "ChannelType",
            "isspecialchannel",
            "livedefaultorder",
            "parentchannelid",
            "pid",
            "shortdescription",
            "title",
            "titleInMenu",
            "voddefaultorder",
            "UxReferenceSearch",
            "UxReferenceLayout",
            "images.Banner",
            "images.Logo",
            "images.Icon",
            "images.Background",
            "nextlevel",
            "AnchorExtensionPosition",
            "ShowSubscribedFilter"
    };

    @Override
    public void onResponse(GVPPaginatedList<QuadezoChannel> quadezoChannels) {
        // Each received page goes through QuadezoChannelKt.compact before this request is done with
        // it.
        QuadezoChannelKt.compact(quadezoChannels);
    }

    @Override
    public Type getType() {
        // The anonymous TypeReference subclass keeps the full generic type
        // GVPResponse<GVPPaginatedList<QuadezoChannel>>, which a plain class literal would lose to
        // erasure.
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoChannel>>>() {
        }.getType();
    }

    public QuadezoAllChannelsIsCatalogRequest(GvpConfiguration config, String commercialOffers,
                                            int offset, int limit) {
        this(config, commercialOffers, offset, limit, channelFields);
    }

    public QuadezoAllChannelsIsCatalogRequest(GvpConfiguration config, String commercialOffers,
                                            int offset, int limit, String[] contentFields) {
        // The superclass sets method contents/all and contentTypes=CHA, and computes a cache key
        // that is replaced at the end of this constructor.
        super(config, "CHA", offset, limit);

        // Filter channel catalog
        parameters.put("ca_iscatalog", "True");

        // Add channel attributes to response
        String[] includeAttributes = new String[]{
                "CA_RequiresPin",
                "ca_externalurls",
        };
        parameters.put("includeAttributes", ListStringUtils.joinSortedIgnoreCase(includeAttributes));

        String[] orderBy = new String[]{
                "parentchannelid",
                "contentorder",
                "pid",
        };
        // orderBy goes through joinArray, not the joinSortedIgnoreCase helper used for the
        // attribute and field lists.
        parameters.put("orderBy", ListStringUtils.joinArray(orderBy));

        // Filter by device types
        parameters.put("ca_devicetypes", config.getCaDeviceTypes());

        // Specify fields to include in response
        parameters.put("fields", ListStringUtils.joinSortedIgnoreCase(contentFields));

        // A null or empty commercialOffers leaves ca_commercialoffer out entirely rather than
        // sending an empty value.
        if (commercialOffers != null && !commercialOffers.isEmpty()) {
            // Filter by commercial offer
            parameters.put("ca_commercialoffer", commercialOffers);
        }

        // set a default retry policy with retries spaced 250ms apart
        setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250L));

        // Recomputed now that every parameter is in place, so requests that differ in offers or
        // fields get different keys.
        cacheKey = getDefaultQueryString();
        setPriority(0);
    }
}
