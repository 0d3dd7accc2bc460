package com.obmelia.drm.agent.downloadable.custodian.android.internal.util;

import com.obmelia.drm.agent.downloadable.custodian.android.LogLevel;

/**
 * Internal class for easy configuration.
 * 
 */
public final class LogConfig {
	
	/**
	 * Holds a LogLevel ordinal, so the checks below depend on the declaration order of LogLevel;
	 * NONE is the default.
	 */
	public static int level = LogLevel.NONE.ordinal();
	
	public static boolean verbose = false;
	
	public static QueuedLogWriter logger = null;
	
	/**
	 * Sets the log level.
	 * @param level - log level
	 */
	public static void setLevel(LogLevel level){
		LogConfig.level = level.ordinal();
	}
	
	/**
	 * Checks if TRACE is enabled.
	 * @return true or false
	 */
	public static boolean isTraceEnabled(){
		// TRACE is matched exactly, not by >= as for DEBUG.
		return level == LogLevel.TRACE.ordinal();
	}

	/**
	 * Checks if DEBUG is enabled.
	 * @return true or false
	 */
	public static boolean isDebugEnabled(){
		// True for DEBUG and every level declared after it.
		return level >= LogLevel.DEBUG.ordinal();
	}
	
	/**
	 * Sets the internal logger of this adapter.
	 * @param logger - log writer
	 */
	public static void setLogger(QueuedLogWriter logger){
		LogConfig.logger = logger;
	}
	
}
