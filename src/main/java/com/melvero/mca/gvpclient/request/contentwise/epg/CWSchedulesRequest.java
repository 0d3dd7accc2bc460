/*
 * Builds a schedules request for a set of live channels. It first builds a QuadezoSchedulesRequest
 * from the same arguments and takes its HTTP method and query parameters. It then sets the
 * resource name from the caller's type, adds px_ personalization keys and an optional User_Id
 * header. The channel ids also go to the pids-paginated parent, prefixed with LCH, under the
 * liveChannelPids key. The cache key is taken only after all parameters are in place.
 */
package com.melvero.mca.gvpclient.request.contentwise.epg;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSchedule;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.contentwise.CWPidsPaginatedRequest;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;
import com.melvero.mca.gvpclient.request.quadezo.epg.QuadezoSchedulesRequest;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class CWSchedulesRequest extends CWPidsPaginatedRequest<QuadezoSchedule>{
	
	@Override 
    public Type getType()
    {
    	return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoSchedule>>>(){}.getType();
    }

	/**
	 * Leaves the method, resource name and parameters as the parent's no-argument constructor sets
	 * them.
	 */
	public CWSchedulesRequest(){
		super();
	}
	
    @SuppressWarnings("unchecked")
    public CWSchedulesRequest(GvpConfiguration gvpClient, CWResourceType resourceType, String uxRef, long userId, List<Long> channelPids, long dateBefore, long dateAfter, int pageNumber, int pageSize){
    	// Channel ids become a string list with the LCH prefix, handed to the parent under the
    	// liveChannelPids name.
    	super(gvpClient, ListStringUtils.toPrefixedStringList(channelPids, false, "LCH"), "liveChannelPids");
    	
    	// pageNumber and pageSize go only to this Quadezo request, so they reach this request
    	// through the query parameters copied below.
    	GVPRequest<GVPPaginatedList<QuadezoSchedule>> quadezoScheduleRequest = new QuadezoSchedulesRequest(gvpClient, channelPids, -1L, dateBefore, dateAfter, pageNumber, pageSize);
    	
    	this.method = quadezoScheduleRequest.getMethod();
    	this.resourceName = resourceType.value();
        
        // User ids of zero or below send no User_Id header.
        if (userId > 0) {
        	addHeader("User_Id", userId + "");
        }
        
        Map<String, String> quadezoScheduleParams = quadezoScheduleRequest.getQueryStringParams();
        
        // putAll runs before the two px_ puts, so those keys replace any Quadezo parameter with
        // the same name.
        this.parameters.putAll(quadezoScheduleParams);
        this.parameters.put("px_uxr", gvpClient.buildUxrefKey(uxRef));
        this.parameters.put("px_device_type", gvpClient.getDeviceTypeString());
        
        // Taken after every parameter is set; parameters changed later would not be reflected in
        // the key.
        this.cacheKey = getDefaultQueryString();
    }
}
