/*
 * Autocomplete lookup on the REC_SEARCH resource with the method fixed to search. It sends the
 * term and the px_uxr and px_device_type keys. It adds a User_Id header only for positive user ids
 * and takes the cache key once all parameters are set. It has no paging parameters, and its
 * response is typed as a single Autocomplete object rather than a list.
 */
package com.melvero.mca.gvpclient.request.contentwise.search;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.Autocomplete;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.contentwise.CWRequest;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;

public class CWSearchAutocompleteRequest extends CWRequest<Autocomplete>
{

	public CWSearchAutocompleteRequest() {
	}

	@Override
    public Type getType()
    {
    	return new TypeReference<GVPResponse<Autocomplete>>(){}.getType();
    }
	
    @SuppressWarnings("unchecked")
	public CWSearchAutocompleteRequest(GvpConfiguration gvpClient,
								   String term,
								   String uxRef,
								   long userId) {
        super(gvpClient);

        this.method = "search";
        this.resourceName = CWResourceType.REC_SEARCH.value();
        
        // User ids of zero or below send no User_Id header.
        if (userId > 0) {
        	addHeader("User_Id", userId + "");
        }
        
        this.parameters.put("px_uxr", gvpClient.buildUxrefKey(uxRef));
        this.parameters.put("px_device_type", gvpClient.getDeviceTypeString());
        this.parameters.put("term", term);

        // Taken after the term is added, so each distinct term gets its own key.
        this.cacheKey = getDefaultQueryString();
    }
}
