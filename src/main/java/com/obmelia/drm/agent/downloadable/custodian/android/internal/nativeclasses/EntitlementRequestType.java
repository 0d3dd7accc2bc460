package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

/**
 * The native layer passes these as ordinals, which NativeEntitlementHandoffRequest.initialize
 * decodes with values()[n]. The declaration order is therefore part of the native contract:
 * inserting, removing or reordering constants shifts every later mapping. For example, ordinal 7
 * is WIDEVINE_ACQUIRE_LICENSE only while seven constants precede it.
 */
public enum EntitlementRequestType {
    /**
     * Unknown entitlement type request.
     */
    REQUEST_TYPE_UNKNOWN,

    /** Entitlement request initiated to acquire a playready entitlement for a give file. */
    PLAYREADY_ACQUIRE_LICENSE,

    /** Entitlement request initiated to acquire a playready root entitlement. */
    PLAYREADY_ACQUIRE_ROOT_LICENSE,

    /** Entitlement request initiated to join a domain. */
    PLAYREADY_JOIN_DOMAIN,

    /** Entitlement request initiated to leave a domain. */
    PLAYREADY_LEAVE_DOMAIN,

    /** Entitlement request initiated to update revocation data. */
    PLAYREADY_UPDATE_REVOCATION_DATA,

    /** Entitlement request initiated to get secure clock data */
    PLAYREADY_GET_SECURE_CLOCK,

    /** Entitlement request initiated to acquire a widevine entitlement for a give file. */
    WIDEVINE_ACQUIRE_LICENSE,

    /** Entitlement request initiated to remove a widevine entitlement for a give file. */
    WIDEVINE_REMOVE_LICENSE,

    /** Entitlement request initiated to get a widevine device certificate. */
    WIDEVINE_GET_DEVICE_CERTIFICATE,

    /** Entitlement request initiated to get a widevine server certificate. */
    WIDEVINE_GET_SERVER_CERTIFICATE,

    /** Entitlement request initiated to acquire an AES decryption key. */	
    AES_ACQUIRE_KEY;
}
