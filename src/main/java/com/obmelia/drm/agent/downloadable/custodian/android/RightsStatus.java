package com.obmelia.drm.agent.downloadable.custodian.android;

/**
 * This enumeration holds the various rights states available.
 */
public enum RightsStatus
{
    /** The playback rights status is unknown. */
    UNKNOWN,

    /** Playback rights are valid. */
    VALID,

    /** Playback rights have expired and need to be renewed. */
    EXPIRED,

    /** No playback rights have been found. */
    NO_RIGHTS,

    /** Playback rights will be usable later. */
    IN_FUTURE,

    /** Playback rights are on demand. */
    ON_DEMAND,

    /** Time is not trusted. */
    UNTRUSTED_TIME,

    /** The root rights could not be found. */
    ROOT_LICENSE_NOT_FOUND;
}
