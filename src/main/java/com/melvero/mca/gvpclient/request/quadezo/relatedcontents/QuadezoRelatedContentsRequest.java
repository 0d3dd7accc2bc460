/*
 * Builds a "relatedcontents" request for a list of source pids, paginated by offset and limit, and
 * decodes the response as a paginated list of QuadezoRelatedContent. The long constructor adds
 * each optional filter to the parameters only when it is given, then sets the cache key.
 * createDefault and createFull are preset variants of that constructor. After the superclass
 * handles a response, each returned item is passed to QuadezoRelatedContent.compact.
 */
package com.melvero.mca.gvpclient.request.quadezo.relatedcontents;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoRelatedContent;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.quadezo.QuadezoConstants;
import com.melvero.mca.gvpclient.request.quadezo.QuadezoPidsPaginatedRequest;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Request for contents related to a list of source pids, decoded as a paginated list of
 * QuadezoRelatedContent.
 */
public class QuadezoRelatedContentsRequest extends QuadezoPidsPaginatedRequest<QuadezoRelatedContent>
{
    public static final String simpleName = QuadezoRelatedContentsRequest.class.getSimpleName();

    /**
     * Only the superclass no-arg constructor runs, so this class sets no method, parameters or
     * cache key here.
     */
    public QuadezoRelatedContentsRequest()
    {
    }

    @Override
    public Type getType()
    {
        // The anonymous TypeReference subclass keeps the full generic type at runtime, so the
        // response is decoded with QuadezoRelatedContent as element type despite erasure.
        Type ret = new TypeReference<GVPResponse<GVPPaginatedList<QuadezoRelatedContent>>>()
        {
        }.getType();

        return ret;
    }

    public QuadezoRelatedContentsRequest(GvpConfiguration config, List<String> sourcePids, int offset, int limit, String[] relationTypes, String[] includeAttributes, String[] contentTypes,
            String[] fields, String urlType, boolean includeDeviceType)
    {
        // The pid list goes to the superclass with "sourcePids" as its parameter name, together
        // with the page offset and limit.
        super(config, sourcePids, "sourcePids", offset, limit);

        this.method = "relatedcontents";

        // The device types come from the configuration, not from the caller, and are left out when
        // includeDeviceType is false.
        if (includeDeviceType)
            parameters.put("ca_devicetypes", config.getCaDeviceTypes());

        // Each optional array below is added only when it is non-null and has at least one entry,
        // so a null or empty array leaves its parameter out instead of sending an empty value.
        if (relationTypes != null && relationTypes.length > 0)
            parameters.put("relationTypes", ListStringUtils.joinSortedIgnoreCase(relationTypes));

        if (includeAttributes != null && includeAttributes.length > 0)
            parameters.put("includeAttributes", ListStringUtils.joinSortedIgnoreCase(includeAttributes));

        if (contentTypes != null && contentTypes.length > 0)
            parameters.put("contentTypes", ListStringUtils.joinSortedIgnoreCase(contentTypes));

        if (fields != null && fields.length > 0)
            parameters.put("fields", ListStringUtils.joinSortedIgnoreCase(fields));

        // An empty urlType is treated like null and leaves CA_UrlType out.
        if (urlType != null && !urlType.isEmpty())
            parameters.put("CA_UrlType", urlType);

        // Kept after every parameters.put, so the query string used as cache key is read only once
        // all parameters are in place.
        this.cacheKey = getDefaultQueryString();
    }

    /**
     * Create a default related contents request.
     * 
     * @param config
     *            GVP configuration to be used on this request.
     * @param pids
     *            source pid list.
     * @return a new QuadezoRelatedContentsRequest object.
     */
    public static QuadezoRelatedContentsRequest createDefault(GvpConfiguration config, List<String> pids)
    {
        final String[] includeAttributes = { "ca_devicetypes" };
        final String[] fields = { "publicurl" };
        final String[] contentTypes = { "MED" };

        // Passes null relation types, so relationTypes is not sent. It starts at offset 0 with
        // QuadezoConstants.MAX_LIMIT, sets CA_UrlType to "Normal" and includes the configured
        // device types.
        return new QuadezoRelatedContentsRequest(config, pids, 0, QuadezoConstants.MAX_LIMIT, null, includeAttributes, contentTypes, fields, "Normal", true);
    }

    public static QuadezoRelatedContentsRequest createFull(GvpConfiguration config, List<String> pids)
    {
        final String[] relationTypes = { "media", "Actor", "Director", "subtitle" };
        final String[] includeAttributes = { "ca_auto", "ca_compatibilityType" };
        final String[] contentTypes = { "PER", "MED", "STL" };
        final String[] fields = { "publicurl", "quality", "streamingtype", "drmtype", "title", "url", "languageCode", "languagelist", "shortdescription", "mediatype", "IsoLanguageCode" };

        // Unlike createDefault, urlType is null and includeDeviceType is false, so neither
        // CA_UrlType nor ca_devicetypes is sent, while all four filter arrays are.
        return new QuadezoRelatedContentsRequest(config, pids, 0, QuadezoConstants.MAX_LIMIT, relationTypes, includeAttributes, contentTypes, fields, null, false);
    }
    
    @Override
    public void onResponse(GVPPaginatedList<QuadezoRelatedContent> response)
    {
        // The superclass handles the response first. Compaction then runs only on a non-null
        // response whose list is non-null and non-empty.
        super.onResponse(response);
        
        if ((response != null) && (response.list != null) && (response.list.size() > 0))
        {
            String msg = "[processOffline] compacting QuadezoRelatedContent size=" + response.list.size();

            for (QuadezoRelatedContent content : response.list)
                QuadezoRelatedContent.compact(content);
        }
    }
}
