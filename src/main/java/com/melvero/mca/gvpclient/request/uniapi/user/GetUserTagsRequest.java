/*
 * Builds a paginated GetUserTags call under UserService.svc/ for the products the user has tagged,
 * filtered by tag types and movie types and always limited to non-adult content, whatever the
 * arguments. When a page arrives, onResponse lets the parent class handle it first and then runs
 * SimpleItem.compact on each entry's taggedContent. Retries use GVPNormalRetryPolicy with the
 * shared GVPRequest.retryCount, and they stop early once a server response error has been seen.
 */
package com.melvero.mca.gvpclient.request.uniapi.user;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.SimpleItem;
import com.melvero.mca.gvpclient.model.UserTag;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.model.type.AdultFilterType;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.TagType;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiPaginatedRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Get the products tagged by the user
 */
public class GetUserTagsRequest extends UniapiPaginatedRequest<UserTag> 
{
	@Override
	public void onResponse(GVPPaginatedList<UserTag> result) 
	{	
		super.onResponse(result);
		
		// A null result, a null list or an empty list skips the loop, so a page without entries
		// goes through with no change.
		if (result!=null && result.list!=null && !result.list.isEmpty())
		{
			for (UserTag element : result.list) 
			{
				SimpleItem.compact(element.taggedContent);
			}
		}
	}
	
	public GetUserTagsRequest()
    {
		super();
    }
	
	@Override
	public Type getType() 
	{
		return new TypeReference<GVPResponse<GVPPaginatedList<UserTag>>>() {}.getType();
	}

	public GetUserTagsRequest(GvpSession gvpSession, TagType[] tagTypes, MovieType[] movieTypes, int startIndex, int limitNumber) 
	{
		// startIndex and limitNumber go to UniapiPaginatedRequest instead of being put into
		// parameters here.
		super(gvpSession, startIndex, limitNumber);
	
		servicePath = "UserService.svc/";
		method = "GetUserTags";
		setPriority(0);
		
		/*
		 * Tipos de etiquetas a buscar.
		 */
		parameters.put("tagType", ListStringUtils.enumsToCsv(tagTypes));
		
		/*
		 * Tipos de contenidos a buscar.
		 */
		parameters.put("typeFilter", ListStringUtils.enumsToCsv(movieTypes));
		
		/*
		 * Tipo de filtro para adulto: solo contenidos no adultos.
		 */
		parameters.put("adultFilter", String.valueOf(AdultFilterType.NONADULTONLY.value()));
		
		// The 250 is the backoff step in milliseconds, as GVPNormalRetryPolicy's two-argument
		// constructor takes it.
		setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250));
	}
}
