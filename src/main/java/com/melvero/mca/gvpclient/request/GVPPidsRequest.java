package com.melvero.mca.gvpclient.request;

import com.google.api.client.repackaged.com.google.common.annotations.VisibleForTesting;
import com.melvero.mca.gvpclient.request.quadezo.QuadezoConstants;
import com.melvero.mca.gvpclient.throwables.GVPServerResponseException;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Base class for requests that represent the implementation of the interface {@link com.melvero.mca.gvpclient.request.PidsRequest}.
 * This request automatically splits requests whose number of PIDs exceeds {@link QuadezoConstants#DEFAULT_PAGE_SIZE}.
 * Configuration of the request is possible through setPids, that supports loading list of pids and later execute the request
 * in a cascade fashion in case of several pids
 *
 * @see PidsRequest
 * @see GVPRequest
 */

abstract public class GVPPidsRequest<T> extends GVPRequest<T> implements PidsRequest{
    /**
     * Key that is used in parameters Map in super class (GVPRequest) for getting the proper value when getPids is called.
     * To avoid messing the setting/getting pids and the Interface PidsRequest,
     * this request knows about the concrete name associated with the key, but delegates the fill of the parameters Map to super logic
     */
    public String pidsKey = "pids";
    /**
     * If set, the pids are never split into several requests
     */
    public boolean disableSplitPids = false;

    /**
     *
     * @return a list of pids of the request. In case of disjoin list (have more than one op, separated by comma), this method will return a 1-element list
     */
	public List<String> getPids(){		
		// Reads back the comma-joined string that setPids stored under pidsKey.
		return Arrays.asList(ListStringUtils.splitComma(parameters.get(pidsKey)));
	}

    @VisibleForTesting
	public void setDisableSplitPids(boolean disableSplitPids){
		this.disableSplitPids = disableSplitPids;
	}

    /**
     * Load a list of pids in the request Map. That list is capable of being splitted in several GVP calls,
     * in case the number of pids exceeds {@link QuadezoConstants#DEFAULT_PAGE_SIZE}
     * @param pids The list of pids that we would like to execute the request with
     */
	@Override
	public void setPids(List<String> pids){		
		// Pids are stored as one joined string and split again on every getPids call. Changing
		// pidsKey afterwards hides them from getPids.
		parameters.put(pidsKey,  ListStringUtils.join(pids));
	}

    public GVPPidsRequest(){}

    /**
     *
     * @param gvpConfiguration Auth credentials for GVP service
     * @param pids A list of pids that we would like to execute the request with
     * @param pidsKey In case that we use a pids field, the key in Parameters Map that corresponds to the list of pids
     */
	public GVPPidsRequest(final GvpConfiguration gvpConfiguration, final List<String> pids, final String pidsKey){
		super(gvpConfiguration);
		// pidsKey must be set before setPids so the pids land under the caller's key rather than
		// the default "pids".
		this.pidsKey = pidsKey;
		setPids(pids);
	}

    /**
     *
     * @return How the results are loaded in our system, executing in a single request or in a cascade fashion with several.
     * Depending on the number of pids, uses one or other strategy
     * @throws IOException as the single request does, GVPServerResponseException among them
     */
	@Override
	public GVPResponse<T> loadDataFromNetwork() throws IOException
    {
		// Both branches copy their result into this new response, so callers never get the
		// executor's or superclass's object itself.
		final GVPResponse<T> data = new GVPResponse<T>();
        List<String> pids = this.getPids();
        // Splitting happens only when the count is strictly greater than DEFAULT_PAGE_SIZE and
        // splitting is not disabled. Exactly one page's worth goes as a single request.
        if (pids.size() > QuadezoConstants.DEFAULT_PAGE_SIZE && !this.disableSplitPids) {
        	data.copyFrom(PidsRequestExecutor.executePidsRequest(pids, this));
        } else {
            data.copyFrom(super.loadDataFromNetwork());
        }
        
    	return data;
    }
}
