/*
 * Hands out one shared Logger per name from a lazily created singleton, building a CommonsLogger
 * the first time a name is requested and returning the cached one afterwards.
 */
package com.renlelia.common.logging;

import com.renlelia.common.logging.impl.CommonsLogger;

import java.util.HashMap;
import java.util.Map;

public class LoggerFactory {
	private static LoggerFactory factory = null;
	
	/**
	 * Entries are never removed, so each name keeps its logger for the life of the class.
	 */
	private final Map<String, Logger> loggers = new HashMap<>();
	
	private LoggerFactory() {}

	private static final synchronized LoggerFactory getInstance() {
		if (factory == null) {
			factory = new LoggerFactory();
		}
		return factory;
	}
	
	/**
	 * Synchronized, since the map is a plain HashMap; concurrent calls for one name get one logger.
	 */
	public static final synchronized Logger getLogger(String name) {
		LoggerFactory instance = getInstance();
		Logger logger = instance.loggers.get(name);
		if (logger == null) {
			logger = new CommonsLogger(name);
			instance.loggers.put(name, logger);
		}
		return logger;
	}
	
	/**
	 * Uses the fully qualified class name, so this and getLogger with that name string return the
	 * same logger.
	 */
	public static final Logger getLogger(Class<?> clazz) {
		return getLogger(clazz.getName());
	}
}
