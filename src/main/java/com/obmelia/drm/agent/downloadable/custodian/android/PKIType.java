package com.obmelia.drm.agent.downloadable.custodian.android;

/**
 * This enumeration holds the supported PKI type.
 */
public enum PKIType {
    /** PlayReady model private key */
    PLAYREADY_MODEL_PRIVATE_KEY,
    /** PlayReady model certificate */
    PLAYREADY_MODEL_CERTIFICATE,
    /** Widevine key box */
    WIDEVINE_KEY_BOX;

}
