/*
 * Defines the log sink and the mutable LogEvent record whose public fields carry each entry.
 */
package com.obmelia.drm.agent.downloadable.custodian.android;

import java.util.List;

/**
 * Receives the agent's log events in batches.
 */
public interface LogCallback {
    void processLogEvents(List<LogEvent> events);

    class LogEvent {
        public LogLevel mLogLevel;
        public long mTimestamp;
        public String mTag;
        public String mMessage;
        public Throwable mThrowable;

        /**
         * Sets all five fields in one call, so a single LogEvent instance can be refilled for each
         * entry.
         */
        public void initialize(LogLevel logLevel, long timestamp, String tag, String message, Throwable throwable) {
            mLogLevel = logLevel;
            mTimestamp = timestamp;
            mTag = tag;
            mMessage = message;
            mThrowable = throwable;
        }
    }
}
