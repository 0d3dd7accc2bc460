/*
 * Ghost search limited to live schedules. The create factory picks a schedule-oriented field list,
 * only the Genre relation, and PX_FILTER_LIVE. It passes them with the other arguments to
 * CWGhostSearchRequest, which builds the query and turns the filter into a px_filter parameter.
 * Responses are typed as a paginated list of schedules.
 */
package com.melvero.mca.gvpclient.request.contentwise.search;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSchedule;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.contentwise.CWFilterType;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;

public class CWGhostSearchLiveRequest extends CWGhostSearchRequest<QuadezoSchedule>
{

    public CWGhostSearchLiveRequest() {
    }
    
    public static CWGhostSearchLiveRequest create(GvpConfiguration gvpClient, String term, String commercialOffering, long userId, String resultPackFilter, String subscriptions, int pageNumber, int pageSize) {
    	
    	// Unlike the all-content ghost search, this list adds ForbiddenTechnology and drops fields
    	// such as duration, distributor and releasedate.
    	String[] attributes = {
                "pid", 
                "title", 
                "Start", 
                "End", 
                "LiveProgramPid", 
                "liveChannelPid", 
                "ChannelName",
                "images.Cover",
                "images.VideoFrame",
                "images.Banner", 
                "AgeRatingPid", 
                "ForbiddenTechnology"
        };
    	
        String[] itemRelations = {
                "Genre"
        };
        
    	// PX_FILTER_LIVE is not PX_FILTER_NONE, so the parent adds it as px_filter;
    	// commercialOffering ends up as the px_uxr source there.
    	CWGhostSearchLiveRequest request = new CWGhostSearchLiveRequest(gvpClient, term, CWFilterType.PX_FILTER_LIVE, commercialOffering, userId, attributes, itemRelations, resultPackFilter, subscriptions, pageNumber, pageSize);
    	
    	return request;
    }
	
	/**
	 * Overrides the parent's raw list type so items parse as schedules.
	 */
	@Override 
    public Type getType()
    {
    	return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoSchedule>>>(){}.getType();
    }
	
	/**
	 * All parameter building happens in the parent constructor.
	 */
	public CWGhostSearchLiveRequest(GvpConfiguration gvpClient, String term, CWFilterType filterType, String commercialOffering, long userId, String[] attributes, String[] relations,String resultPackFilter, String subscriptions,int pageNumber, int pageSize) {
		super(gvpClient, term, filterType, commercialOffering, userId, attributes, relations, resultPackFilter, subscriptions, pageNumber, pageSize);
	}
}
