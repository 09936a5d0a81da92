package com.renlelia.common.logging;

import com.renlelia.common.logging.impl.CommonsLogger;

import java.util.HashMap;
import java.util.Map;

public class LoggerFactory {
	private static LoggerFactory factory = null;
	
	private final Map<String, Logger> loggers = new HashMap<>();
	
	private LoggerFactory() {}

	/**
	 * Synchronized so that concurrent first calls create one instance only.
	 */
	private static final synchronized LoggerFactory getInstance() {
		if (factory == null) {
			factory = new LoggerFactory();
		}
		return factory;
	}
	
	public static final Logger getLogger(String name) {
		LoggerFactory instance = getInstance();
		// The map is a plain HashMap read and written outside any lock, so concurrent calls may
		// race and may create two loggers for one name.
		Logger logger = instance.loggers.get(name);
		if (logger == null) {
			logger = new CommonsLogger(name);
			instance.loggers.put(name, logger);
		}
		return logger;
	}
	
	/**
	 * Keyed by the fully qualified class name, so this shares the cache entry with getLogger(name)
	 * for that same string.
	 */
	public static final Logger getLogger(Class<?> clazz) {
		return getLogger(clazz.getName());
	}
}
