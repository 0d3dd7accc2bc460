/*
 * Updates one trusted device through the registration service. The five-argument constructor fills
 * the device type id, device id, friendly name and enabled flag. The six-argument one delegates to
 * it first and then may add a notification token. The reply is a GVPResponse holding a Boolean.
 */
package com.melvero.mca.gvpclient.request.uniapi.registration;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

public class ModifyTrustedDeviceRequest extends UniapiRequest<Boolean>
{
	public ModifyTrustedDeviceRequest() {
	}

	public ModifyTrustedDeviceRequest( GvpSession currentSession, String trustedDeviceTypeId, String trustedDeviceId, String friendlyName, String notificationToken , boolean enable) {
		// The token is added only when enable is true. For example, a token passed together with
		// false leaves the map with enabled = "false" and no notificationToken key at all.
		this(currentSession, trustedDeviceTypeId,trustedDeviceId, friendlyName, enable );
		if (enable)
			this.parameters.put("notificationToken", notificationToken);
	}

	public ModifyTrustedDeviceRequest( GvpSession currentSession, String trustedDeviceTypeId, String trustedDeviceId, String friendlyName, boolean enable) {
		super( currentSession );

		// Service Path
		this.servicePath = "RegistrationService.svc/";

		// Service Method
		this.method = "ModifyTrustedDevice";

		// Parameters
		this.parameters.put("trustedDeviceTypeId", trustedDeviceTypeId);
		this.parameters.put("trustedDeviceId", trustedDeviceId);
		this.parameters.put("friendlyName", friendlyName);
		this.parameters.put("enabled", String.valueOf(enable));

		this.setPriority(0);
		this.setRetryPolicy(new GVPNoRetryPolicy());
	}

    // Override getType to create a TypeReference to the response object
    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<Boolean>>(){}.getType();
    }
}
