package com.obmelia.drm.agent.downloadable.custodian.android;

/**
 * This enumeration holds Custodian SDK errors.
 */
public enum CustodianError
{
    /** The operation succeeded. */
    SUCCESS(0),

    /** The operation was cancelled. */
    OPERATION_CANCELLED(-1000),

    /** The requested API is not implemented. */
    NOT_IMPLEMENTED(-1001),

    /** An invalid argument was provided. */
    INVALID_ARGUMENT(-1002),

    /** The API was called in an invalid state. */
    INVALID_STATE(-1003),

    /** The resource that was requested was not found. */
    NOT_FOUND(-1004),

    /** Insufficient memory to perform the operation. */
    OUT_OF_MEMORY(-1005),

    /** A platform IO related error occurred. */
    IO_ERROR(-1006),

    /** A required custodian delegate has not been registered. */
    MISSING_DELEGATE(-1007),

    /** The requested feature is not allowed. */
    FEATURE_NOT_ALLOWED(-1008),

    /** The API was called before being initialized. */
    NOT_INITIALIZED(-1009),

    /** Entitlement remote fetch failed. */
    REMOTE_FETCH_ERROR(-1100),

    /** Entitlement message parsing issue. */
    DATA_PARSING_ERROR(-1101),

    /** A generic DRM error occurred. */
    GENERAL_DRM_ERROR(-1200),

    /** Failed to initialize DRM. */
    DRM_INITIALIZATION_FAILED(-1201),

    /** Failed to read from the license store because of an invalid key. */
    LICENSE_STORE_KEY_MISMATCH(-1202),

    /** No valid usage rights for the content. */
    NO_RIGHTS(-1203),

    /** Content is not protected. */
    CONTENT_NOT_PROTECTED(-1204),

    /** Time is not trusted. */
    UNTRUSTED_TIME(-1205),

    /** External video output not allowed. */
    EXTERNAL_VIDEO_OUTPUT_NOT_ALLOWED(-1206),

    /** Content is protected using domains. */
    DOMAIN_REQUIRED(-1207),

    /** Some DRM license error occurred. */
    LICENSE_ERROR(-1208),

    /** Payload parsing failed. */
    PAYLOAD_PARSING_ERROR(-1209),

    /** The usage rights has a constraint which is not understood by the DRM agent. */
    CONSTRAINT_NOT_UNDERSTOOD(-1210),

    /** Something went wrong with a cryptographic operation. */
    CRYPTO_ERROR(-1211),

    /** The embedded license store has not been updated. */
    EMBEDDED_LICENSE_STORE_NOT_UPDATED(-1212),

    /** A blackout period is in progress. */
    BLACKOUT_PERIOD_IN_PROGRESS(-1213),

    /** Usage rights could not be processed with the provided key. */
    INVALID_DECRYPTION_KEY(-1214),

    /** PKI provisioning error. */
    PKI_PROVISIONING_ERROR(-1215),

    /** Watermarking failed. */
    WATERMARKING_FAILED(-1216),

    /** Device integrity check has failed. */
    DEVICE_INTEGRITY_CHECK_FAILED(-1217),

    /** The required key acquisition is pending. */
    KEY_ACQUISITION_PENDING(-1218),

    /** Root license not found. */
    ROOT_LICENSE_NOT_FOUND(-1219),

    /** Screen integrity check failed. */
    SCREEN_INTEGRITY_CHECK_FAILED(-1220),

    /** Checksum integrity check failed. */
    CHECKSUM_INTEGRITY_CHECK_FAILED(-1221);

    /**
     * Constructor.
     *
     * @param nativeErrorCode The native value of the enum item.
     */
    CustodianError(int nativeErrorCode)
    {
        // Codes are grouped by range: 0 is success, -1000s are general failures, -1100s are remote
        // entitlement failures and -1200s are DRM failures. Each code must stay unique, because
        // only the number crosses the native boundary.
        _nativeErrorCode = nativeErrorCode;
    }

    /**
     * Returns the native value.
     *
     * @return The native value.
     */
    public int getErrorCode()
    {
        // This returns the native code, not the ordinal. For example, OPERATION_CANCELLED has
        // ordinal 1 but code -1000, so a lookup from a code has to search values() by this number.
        return _nativeErrorCode;
    }

    /** The native value. */
    public int _nativeErrorCode;
}
