/*
 * Implements every Logger call by checking the level, formatting the message with String.format,
 * and handing the text, with or without a throwable, to a protected hook that a subclass such as
 * CommonsLogger supplies. The plain calls treat a Throwable in the first parameter slot as the
 * exception to attach and format with the remaining parameters; the explicit-throwable calls
 * format with all parameters. Because the level is checked first, no formatting happens when the
 * level is off.
 */
package com.renlelia.common.logging.impl;

import com.renlelia.common.logging.Logger;

public abstract class LoggerBase implements Logger {
	protected abstract void traceImpl(String message, Throwable t);
	protected abstract void traceImpl(String message);
	
	protected abstract void debugImpl(String message, Throwable t);
	protected abstract void debugImpl(String message);
	
	protected abstract void infoImpl(String message, Throwable t);
	protected abstract void infoImpl(String message);
	
	protected abstract void warnImpl(String message, Throwable t);
	protected abstract void warnImpl(String message);
	
	protected abstract void errorImpl(String message, Throwable t);
	protected abstract void errorImpl(String message);
	
	protected abstract void fatalImpl(String message, Throwable t);
	protected abstract void fatalImpl(String message);
	
	/**
	 * For example trace("job %s failed", ex, "build") with ex a Throwable finds ex in slot zero,
	 * formats with ["build"] to "job build failed" and attaches ex. A Throwable in any later slot
	 * is just another format argument.
	 */
	@Override
	public void trace(String message, Object... params) {
		if (isTraceEnabled()) {
			if (params != null && params.length > 0 && params[0] instanceof Throwable) {
				traceImpl(String.format(message, paramsWithoutFirst(params)), (Throwable)params[0]);
			} else {
				// A placeholder without a matching argument makes String.format throw, while
				// surplus arguments are ignored.
				traceImpl(String.format(message, params));
			}
		}
	}
	
	/**
	 * Here params are never inspected for a throwable; all of them go to the format string, and t
	 * is attached as given.
	 */
	@Override
	public void trace(String message, Throwable t, Object... params) {
		if (isTraceEnabled()) {
			traceImpl(String.format(message, params), t);
		}
	}
	
	@Override
	public void debug(String message, Object... params) {
		if (isDebugEnabled()) {
			if (params != null && params.length > 0 && params[0] instanceof Throwable) {
				debugImpl(String.format(message, paramsWithoutFirst(params)), (Throwable)params[0]);
			} else {
				debugImpl(String.format(message, params));
			}
		}
	}
	
	@Override
	public void debug(String message, Throwable t, Object... params) {
		if (isDebugEnabled()) {
			debugImpl(String.format(message, params), t);
		}
	}
	
	@Override
	public void info(String message, Object... params) {
		if (isInfoEnabled()) {
			if (params != null && params.length > 0 && params[0] instanceof Throwable) {
				infoImpl(String.format(message, paramsWithoutFirst(params)), (Throwable)params[0]);
			} else {
				infoImpl(String.format(message, params));
			}
		}
	}
	
	@Override
	public void info(String message, Throwable t, Object... params) {
		if (isInfoEnabled()) {
			infoImpl(String.format(message, params), t);
		}
	}
	
	@Override
	public void warn(String message, Object... params) {
		if (isWarnEnabled()) {
			if (params != null && params.length > 0 && params[0] instanceof Throwable) {
				warnImpl(String.format(message, paramsWithoutFirst(params)), (Throwable)params[0]);
			} else {
				warnImpl(String.format(message, params));
			}
		}
	}
	
	@Override
	public void warn(String message, Throwable t, Object... params) {
		if (isWarnEnabled()) {
			warnImpl(String.format(message, params), t);
		}
	}
	
	@Override
	public void error(String message, Object... params) {
		if (isErrorEnabled()) {
			if (params != null && params.length > 0 && params[0] instanceof Throwable) {
				errorImpl(String.format(message, paramsWithoutFirst(params)), (Throwable)params[0]);
			} else {
				errorImpl(String.format(message, params));
			}
		}
	}
	
	@Override
	public void error(String message, Throwable t, Object... params) {
		if (isErrorEnabled()) {
			errorImpl(String.format(message, params), t);
		}
	}
	
	@Override
	public void fatal(String message, Object... params) {
		if (isFatalEnabled()) {
			if (params != null && params.length > 0 && params[0] instanceof Throwable) {
				fatalImpl(String.format(message, paramsWithoutFirst(params)), (Throwable)params[0]);
			} else {
				fatalImpl(String.format(message, params));
			}
		}
	}
	
	@Override
	public void fatal(String message, Throwable t, Object... params) {
		if (isFatalEnabled()) {
			fatalImpl(String.format(message, params), t);
		}
	}
	
	/**
	 * Only called when params holds at least one element, so the null return is not reached from
	 * this class; [ex, "a", "b"] yields ["a", "b"] and a single element yields an empty array.
	 */
	private static Object[] paramsWithoutFirst(Object... params) {
		if(params == null || params.length == 0) { return null; } 
		Object[] newParams = new Object[params.length - 1];
		// Skips the copy for a one-element input, where nothing follows the throwable.
		if (newParams.length > 0) {
			System.arraycopy(params, 1, newParams, 0, newParams.length);
		}
		return newParams;
	}
}
