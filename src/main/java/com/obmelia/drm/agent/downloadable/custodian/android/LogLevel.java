package com.obmelia.drm.agent.downloadable.custodian.android;

/**
 * This enumeration holds Custodian log levels.
 */
public enum LogLevel {
    /** Log is disabled. */
    NONE,

    /** Log only errors. */
    ERROR,

    /** Log only warnings and errors. */
    WARNING,

    /** Log info, warnings and errors. */
    INFO,

    /** Log debug logs and all others. */
    DEBUG,

    /** Log trace information and all others. */
    TRACE,
}
