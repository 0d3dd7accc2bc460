/*
 * Builds a live schedule search by constructing a QuadezoSearchLiveRequest from the search
 * arguments and reusing its HTTP method and query parameters. It then adds the User_Id header and
 * the px_uxr and px_device_type keys. A px_order key is added for the personal sort, and a
 * px_filter key for any filter other than none. The cache key is taken only after every parameter
 * is in place.
 */
package com.melvero.mca.gvpclient.request.contentwise.search;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSchedule;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSortType;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.contentwise.CWFilterType;
import com.melvero.mca.gvpclient.request.contentwise.CWPaginatedRequest;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;
import com.melvero.mca.gvpclient.request.quadezo.search.QuadezoSearchLiveRequest;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Live search built from the Quadezo live search request. The resource is always REC_SEARCH.
 */
public class CWSearchLiveRequest extends CWPaginatedRequest<QuadezoSchedule>
{
	public CWSearchLiveRequest() {
	}

	@Override 
    public Type getType()
    {
    	return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoSchedule>>>(){}.getType();
    }
	
    @SuppressWarnings("unchecked")
	public CWSearchLiveRequest(GvpConfiguration gvpClient,
								   String term,
								   String order,
								   String[] destination,
								   boolean relatedInclude,
								   CWFilterType filterType, 
								   String uxRef,
								   long userId, 
								   String subscriptions, 
								   String commercialOffering,
								   int pageNumber,
								   int pageSize) {
        super(gvpClient);

        // filterType, uxRef and userId are not given to the Quadezo request; they are applied to
        // this request directly below.
        GVPRequest<GVPPaginatedList<QuadezoSchedule>> quadezoSearchLive = new QuadezoSearchLiveRequest(gvpClient, term, order, destination, relatedInclude, subscriptions, commercialOffering, pageNumber, pageSize);
		
		this.method = quadezoSearchLive.getMethod();
		this.resourceName = CWResourceType.REC_SEARCH.value();
		
        // User ids of zero or below send no User_Id header.
        if (userId > 0) {
            addHeader("User_Id", userId + "");
        }
        
        Map<String, String> quadezoSearchLiveParams = quadezoSearchLive.getQueryStringParams();
        
        // putAll runs first, so the px_ entries replace any Quadezo parameter with the same name.
        this.parameters.putAll(quadezoSearchLiveParams);
        this.parameters.put("px_uxr", gvpClient.buildUxrefKey(uxRef));
        this.parameters.put("px_device_type", gvpClient.getDeviceTypeString());
		
		// Compares with PERSONAL's value ignoring case but stores the caller's original spelling;
		// a null or any other order adds no px_order.
		if (order != null  &&  order.toLowerCase().equals(QuadezoSortType.PERSONAL.value().toLowerCase()))
			this.parameters.put("px_order", order);
		
        // Null and PX_FILTER_NONE both leave px_filter out; any other value is sent as the string
        // form of value().
        if (filterType != null && filterType != CWFilterType.PX_FILTER_NONE) {
        	this.parameters.put("px_filter", "" + filterType.value());
        }

        // Taken last so the key covers the copied and the added parameters.
        this.cacheKey = getDefaultQueryString();
    }
}
