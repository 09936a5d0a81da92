/*
 * Defines a levelled logging contract with an enabled-check for each level from trace to fatal
 * and, per level, a call taking a format message with parameters plus one taking an explicit
 * throwable; LoggerBase implements these calls over protected per-level hooks.
 */
package com.renlelia.common.logging;

public interface Logger {
	public boolean isTraceEnabled();
	public boolean isDebugEnabled();
	public boolean isInfoEnabled();
	public boolean isWarnEnabled();
	public boolean isErrorEnabled();
	public boolean isFatalEnabled();
	
	/**
	 * In LoggerBase a Throwable passed as the first parameter is split off and attached rather
	 * than formatted.
	 */
	public void trace(String message, Object... params);
	public void trace(String message, Throwable t, Object... params);
	
	public void debug(String message, Object... params);
	public void debug(String message, Throwable t, Object... params);
	
	public void info(String message, Object... params);
	public void info(String message, Throwable t, Object... params);
	
	public void warn(String message, Object... params);
	public void warn(String message, Throwable t, Object... params);
	
	public void error(String message, Object... params);
	public void error(String message, Throwable t, Object... params);
	
	public void fatal(String message, Object... params);
	public void fatal(String message, Throwable t, Object... params);
}
