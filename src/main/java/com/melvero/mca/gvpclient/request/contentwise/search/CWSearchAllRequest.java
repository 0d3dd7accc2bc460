/*
 * The main constructor builds a QuadezoSearchAllRequest from the search arguments and copies its
 * HTTP method. It then layers on the caller's resource name and an optional User_Id header. Next
 * come the px_uxr and px_device_type keys, a px_order key when the order is the personal sort, and
 * a px_content_id key when a content id is given. The cache key is taken after all of that. Three
 * static factories wrap the constructor; two of them fix some arguments to the null constants
 * declared at the top.
 */
package com.melvero.mca.gvpclient.request.contentwise.search;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItemKt;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSortType;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.contentwise.CWPaginatedRequest;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;
import com.melvero.mca.gvpclient.request.quadezo.search.QuadezoSearchAllRequest;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Search over all content, built from the Quadezo search-all request. Its method and query
 * parameters are copied, then px_ parameters are added.
 */
public class CWSearchAllRequest extends CWPaginatedRequest<QuadezoGenericCatalogItem> {
	/**
	 * Null; createForSearch passes it as the content id, so the px_content_id check skips.
	 */
	public static final String CONTENT_ID = null;
	/**
	 * Null; createWithDefaults passes it to create in the commercialOffering position.
	 */
	public static final String COMMERCIAL_OFFER = null;

	/**
	 * Sets nothing itself; no Quadezo request is built and no parameters are added.
	 */
	public CWSearchAllRequest() {
	}

	@Override
	public void onResponse(GVPPaginatedList<QuadezoGenericCatalogItem> response) {
        QuadezoGenericCatalogItemKt.compact(response);
	}

	@Override
	public Type getType() {
		return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoGenericCatalogItem>>>()
		{
		}.getType();
	}

    /**
     * The unchecked warning comes from the raw GVPRequest and Map used to read the Quadezo
     * request.
     */
    @SuppressWarnings("unchecked")
	public CWSearchAllRequest(GvpConfiguration gvpClient,
							  CWResourceType resourceType,
							  String term,
							  String order,
							  String[] destination,
							  boolean relatedInclude,
							  String uxRef,
							  String contentId,
							  long userId, String commercialOffering, String subscriptions,
							  int pageNumber,
							  int pageSize) {
		super(gvpClient);
		
		// Term, destination, order, the related flag, offer, subscriptions and paging go only to
		// the Quadezo request. They reach this one through its copied query parameters.
		GVPRequest quadezoSearchAllRequest = QuadezoSearchAllRequest.searchAll(gvpClient, term, destination, order, relatedInclude, commercialOffering, subscriptions, pageNumber, pageSize);
		
		this.method = quadezoSearchAllRequest.getMethod();
		// The method comes from the Quadezo request, but the resource name comes from the caller's
		// resourceType.
		this.resourceName = resourceType.value();
        
        // User ids of zero or below send no User_Id header.
        if (userId > 0) {
        	addHeader("User_Id", userId + "");
        }
        
        Map quadezoSearchAllParams = quadezoSearchAllRequest.getQueryStringParams();
        
        // The copied Quadezo parameters go in first, so the px_ entries below override any key with
        // the same name.
        this.parameters.putAll(quadezoSearchAllParams);
        this.parameters.put("px_uxr", gvpClient.buildUxrefKey(uxRef));
        this.parameters.put("px_device_type", gvpClient.getDeviceTypeString());
		
		// Compares with PERSONAL's value ignoring case but stores the caller's original spelling;
		// a null or any other order adds no px_order.
		if (order != null  &&  order.toLowerCase().equals(QuadezoSortType.PERSONAL.value().toLowerCase()))
			this.parameters.put("px_order", order);
		
		// Null and empty content ids are both skipped.
		if (contentId != null  &&  !contentId.equals(""))
			this.parameters.put("px_content_id", contentId);

		// Taken last so the key covers the copied and the added parameters.
		this.cacheKey = getDefaultQueryString();
	}

	/**
	 * Forwards to the constructor, which takes order before destination.
	 */
	public static CWSearchAllRequest create(GvpConfiguration gvpClient,
											CWResourceType resourceType,
											String term,
											String[] destination,
											String order,
											boolean relatedInclude,
											String uxRef,
											String contentId, 
											long userId, 
											String subscriptions, 
											String commercialOffering,
											int pageNumber,
											int pageSize) {

		return new CWSearchAllRequest(gvpClient, resourceType, term, order, destination, relatedInclude, uxRef, contentId, userId, subscriptions, commercialOffering, pageNumber, pageSize);
	}

	/**
	 * Same as create but fills the commercialOffering position with the null COMMERCIAL_OFFER.
	 */
	public static CWSearchAllRequest createWithDefaults(GvpConfiguration gvpClient,
														CWResourceType resourceType,
														String term,
														String[] destination,
														String order,
														boolean relatedInclude,
														String uxRef,
														String contentId, 
														long userId, 
														String subscriptions, 
														int pageNumber,
														int pageSize) {

		return create(gvpClient, resourceType, term, destination, order, relatedInclude, uxRef, contentId, userId, subscriptions, COMMERCIAL_OFFER, pageNumber, pageSize);
	}

	/**
	 * Fixes the resource to REC_SEARCH and the content id to the null CONTENT_ID, so px_content_id
	 * is never set on these requests.
	 */
	public static CWSearchAllRequest createForSearch( GvpConfiguration gvpClient,
													  String term,
													  String[] destination,
													  String order,
													  boolean relatedInclude,
													  String uxRef,
													  long userId, 
													  String subscriptions, 
													  String commercialOffering,
													  int pageNumber,
													  int pageSize ) {

		return new CWSearchAllRequest(gvpClient,
									  CWResourceType.REC_SEARCH,
									  term,
									  order,
									  destination,
									  relatedInclude,
									  uxRef,
									  CONTENT_ID,
									  userId,
									  subscriptions,
									  commercialOffering,
									  pageNumber,
									  pageSize);
	}
}
