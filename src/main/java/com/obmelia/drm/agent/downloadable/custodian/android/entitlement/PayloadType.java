package com.obmelia.drm.agent.downloadable.custodian.android.entitlement;

/**
 * 		This enumeration holds the various payload types.
 */
public enum PayloadType
{
	/**
	 * 	Undetermined payload type.
	 */
	UNKNOWN,

	/**
	 * 	PlayReady Header.
	 */
	PLAYREADY_HEADER,

	/**
	 *	PlayReady License Response.
	 */
	PLAYREADY_LICENSE_RESPONSE,

	/**
	 * 	PlayReady License Challenge.
	 */
	PLAYREADY_LICENSE_CHALLENGE,

	/**
	 * 	PlayReady Web Initiator.
	 */
	PLAYREADY_WEB_INITIATOR;
}
