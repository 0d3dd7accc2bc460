/*
 * Reads a KeyValues set and, when it arrives, copies the group that matches the configured device
 * type into androidKeyValues.
 */
package com.melvero.mca.gvpclient.request.uniapi.parameter;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.config.KeyValues;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;

import java.lang.reflect.Type;

/**
 * UNIAPI METHOD GetKeyValues<br>
 * Request for a key-value set.<br>
 * Gets a set of key values.
 */
public class GetKeyValuesRequest extends UniapiRequest<KeyValues>{

    /**
     * Runs on the parsed reply and changes the received object in place rather than returning a
     * new one.
     */
    @Override
    public void onResponse(KeyValues keyValues) {
    	// A null reply is skipped, so no group is chosen.
    	if(keyValues != null ){
    		// picks the key values that match the device type
    		switch (gvpConfiguration.getDeviceType()){
    			// Device type 130 or 308 selects stbAndroid, 501 selects sphAndroid, and any other
    			// value, such as 0, falls to tabAndroid.
    			case 130:
    			case 308:
					keyValues.androidKeyValues = keyValues.stbAndroid;
    				break;
	    		case 501:
	    			keyValues.androidKeyValues = keyValues.sphAndroid;
	    			break;
				default:
					keyValues.androidKeyValues = keyValues.tabAndroid;
	    			break;
    		}
    	}
    }
    
    /******************************************************************************************************
     * INTERNAL
     ******************************************************************************************************/

    @Override
    public Type getType() {
        // The deserialization target is GVPResponse<KeyValues>.
        return new TypeReference<GVPResponse<KeyValues>>(){}.getType();
    }
}
