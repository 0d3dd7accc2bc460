/*
 * Base for ghost searches on the REC_SEARCH resource with the method fixed to search. Subclasses
 * choose the item type, fields, relations and filter, then call the full constructor. That
 * constructor writes paging, term and personalization parameters, then optional filter, offer and
 * subscription parameters. It next adds the channel map filter and finally takes the cache key.
 * The base getType uses the raw paginated list, so each subclass overrides it to name its item
 * type.
 */
package com.melvero.mca.gvpclient.request.contentwise.search;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.contentwise.CWFilterType;
import com.melvero.mca.gvpclient.request.contentwise.CWPaginatedRequest;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;

public class CWGhostSearchRequest<T> extends CWPaginatedRequest<T>
{
    public CWGhostSearchRequest() {
    }

	@Override
    public Type getType()
    {
		// The raw GVPPaginatedList carries no element type, so subclasses override this to name
		// their item class.
		return new TypeReference<GVPResponse<GVPPaginatedList>>(){}.getType();
    }

    public CWGhostSearchRequest(GvpConfiguration gvpClient, String term, CWFilterType filterType, String commercialOffering, long userId, String[] attributes, String[] relations, String resultPackFilter, String subscriptions, int pageNumber, int pageSize) {
        // Only the client goes to the parent; paging is written here as limit and offset.
        super(gvpClient);

        this.method = "search";
        this.resourceName = CWResourceType.REC_SEARCH.value();
        
        if (userId > 0) {
            addHeader("User_Id", userId + "");
        }

        this.parameters.put("limit", String.valueOf(pageSize));
        // pageNumber is sent unchanged as offset: pageNumber 2 with pageSize 20 gives offset=2 and
        // limit=20.
        this.parameters.put("offset", String.valueOf(pageNumber));
        this.parameters.put("term", term);
        this.parameters.put("px_search_related", "True");
        // The commercialOffering argument is the key source for px_uxr, not ca_commercialoffer;
        // that parameter comes from resultPackFilter below.
        this.parameters.put("px_uxr", gvpClient.buildUxrefKey(commercialOffering));
        this.parameters.put("px_device_type", gvpClient.getDeviceTypeString());
        // Null and PX_FILTER_NONE both leave px_filter out; any other value is sent as the string
        // form of value().
        if (filterType != null && filterType != CWFilterType.PX_FILTER_NONE) {
        	this.parameters.put("px_filter", "" + filterType.value());
        }
        // Sent as the literal string False on every ghost search.
        this.parameters.put("CA_RequiresPin", "False");

        String relationParam = ListStringUtils.joinSortedIgnoreCase(relations);
        this.parameters.put("includeRelations", relationParam);
        
        String attributeParam = ListStringUtils.joinSortedIgnoreCase(attributes);
        this.parameters.put("fields", attributeParam);
        
        // A null or empty resultPackFilter leaves ca_commercialoffer out.
        if (resultPackFilter != null && !resultPackFilter.isEmpty()) {
            this.parameters.put("ca_commercialoffer", resultPackFilter);
        }
        // Only null is skipped, so an empty subscriptions string is still sent.
        if (subscriptions != null) {
            this.parameters.put("ca_subscriptions", subscriptions);
        }

        // Runs before the cache key is taken, so anything it adds to the parameters is part of the
        // key.
        addChannelMapFilter();

        this.cacheKey = getDefaultQueryString();
    }
}
