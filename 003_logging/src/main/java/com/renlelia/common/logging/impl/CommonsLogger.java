/*
 * Adapts the Logger hooks to an SLF4J logger obtained by name, passing each already formatted
 * message straight through. SLF4J has no fatal level, so the fatal check and both fatal hooks use
 * the error level instead.
 */
package com.renlelia.common.logging.impl;

public class CommonsLogger extends LoggerBase {
	private final org.slf4j.Logger log;

	public CommonsLogger(String name) {
		log = org.slf4j.LoggerFactory.getLogger(name);
	}

	@Override
	public boolean isTraceEnabled() {
		return log.isTraceEnabled();
	}

	@Override
	public boolean isDebugEnabled() {
		return log.isDebugEnabled();
	}

	@Override
	public boolean isInfoEnabled() {
		return log.isInfoEnabled();
	}

	@Override
	public boolean isWarnEnabled() {
		return log.isWarnEnabled();
	}

	@Override
	public boolean isErrorEnabled() {
		return log.isErrorEnabled();
	}

	/**
	 * Follows the error level, so fatal output is switched on and off together with error output.
	 */
	@Override
	public boolean isFatalEnabled() {
		return log.isErrorEnabled();
	}

	@Override
	protected void traceImpl(String message, Throwable t) {
		log.trace(message, t);
	}

	/**
	 * The single-argument SLF4J call is used, so any {} placeholders left in the formatted message
	 * are printed as written.
	 */
	@Override
	protected void traceImpl(String message) {
		log.trace(message);
	}

	@Override
	protected void debugImpl(String message, Throwable t) {
		log.debug(message, t);
	}

	@Override
	protected void debugImpl(String message) {
		log.debug(message);
	}

	@Override
	protected void infoImpl(String message, Throwable t) {
		log.info(message, t);
	}

	@Override
	protected void infoImpl(String message) {
		log.info(message);
	}

	@Override
	protected void warnImpl(String message, Throwable t) {
		log.warn(message, t);
	}

	@Override
	protected void warnImpl(String message) {
		log.warn(message);
	}

	@Override
	protected void errorImpl(String message, Throwable t) {
		log.error(message, t);
	}

	@Override
	protected void errorImpl(String message) {
		log.error(message);
	}

	/**
	 * Logged as error with the throwable, so fatal records cannot be told apart from error records
	 * by level.
	 */
	@Override
	protected void fatalImpl(String message, Throwable t) {
		log.error(message, t);
	}

	@Override
	protected void fatalImpl(String message) {
		log.error(message);
	}
}
