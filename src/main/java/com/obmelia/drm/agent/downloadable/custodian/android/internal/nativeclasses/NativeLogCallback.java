/*
 * Forwards native log entries to the queued log writer under the "custodian-jni" tag, mapping the
 * integer level to LogLevel by ordinal.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

import com.obmelia.drm.agent.downloadable.custodian.android.LogLevel;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.QueuedLogWriter;

/**
 * Bridge class for native log entries.
 */
public class NativeLogCallback
{
    public final QueuedLogWriter _logManager;
    
    public NativeLogCallback(QueuedLogWriter logWriter) {
        this._logManager = logWriter;
    }
    
    public void addLogEntry(int level, String message) {
        // level must be a valid LogLevel ordinal; a value out of range throws
        // ArrayIndexOutOfBoundsException.
        this._logManager.log(LogLevel.values()[level], "custodian-jni",  message);
    }
    
}
