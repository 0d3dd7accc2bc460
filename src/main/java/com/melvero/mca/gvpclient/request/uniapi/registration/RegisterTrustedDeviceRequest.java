/*
 * Registers a trusted device with the registration service. The four-argument constructor fills
 * the device type id, device id and friendly name. The five-argument one calls it first and then
 * adds a notification token when one is given. It never calls setPriority, so priority stays at
 * the base class value.
 */
package com.melvero.mca.gvpclient.request.uniapi.registration;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

public class RegisterTrustedDeviceRequest extends UniapiRequest<Boolean>
{
	public RegisterTrustedDeviceRequest() {
	}

	public RegisterTrustedDeviceRequest( GvpSession currentSession, String trustedDeviceTypeId, String trustedDeviceId, String friendlyName, String notificationToken) {
		this(currentSession, trustedDeviceTypeId,trustedDeviceId, friendlyName );
		// TextUtils.isEmpty is true for null and for "", so either one leaves the
		// notificationToken key out of the map. Any other string, even one made of spaces, is
		// sent.
		if (!TextUtils.isEmpty(notificationToken))
			this.parameters.put("notificationToken", notificationToken);
	}

	public RegisterTrustedDeviceRequest( GvpSession currentSession, String trustedDeviceTypeId, String trustedDeviceId, String friendlyName) {
		super( currentSession );

		// Service Path
		this.servicePath = "RegistrationService.svc/";

		// Service Method
		this.method = "RegisterTrustedDevice";

		// Parameters
		this.parameters.put("trustedDeviceTypeId", trustedDeviceTypeId);
		this.parameters.put("trustedDeviceId", trustedDeviceId);
		this.parameters.put("friendlyName", friendlyName);

		this.setRetryPolicy(new GVPNoRetryPolicy());
	}

    // Override getType to create a TypeReference to the response object
    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<Boolean>>(){}.getType();
    }
}
