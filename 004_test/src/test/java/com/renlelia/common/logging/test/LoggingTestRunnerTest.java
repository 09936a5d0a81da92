/*
 * LoggingTestRunner applies the named log configuration before the tests run and hands execution
 * to the Parameterized runner, which builds one instance per parameter row. Each instance checks
 * that the configured levels are in force for its logger name.
 */
package com.renlelia.common.logging.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.logging.LogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import com.renlelia.common.logging.Logger;
import com.renlelia.common.logging.LoggerFactory;

/**
 * Runs as a user's test would; the Parameterized delegate is needed for the constructor argument.
 */
@RunWith(LoggingTestRunner.class)
@TestLogConfiguration("/test-logging.properties")
@RunWithDelegate(Parameterized.class)
public class LoggingTestRunnerTest {
	private final String name;

	public LoggingTestRunnerTest(String name) {
		this.name = name;
	}

	@Parameters
	public static List<Object[]> names() {
		// Two rows, so configurationIsInForce runs once for each name, and both names fall under
		// the com.renlelia prefix.
		return Arrays.asList(new Object[][] { { "com.renlelia.one" }, { "com.renlelia.two" } });
	}

	@Test
	public void configurationIsInForce() {
		assertTrue(LogManager.getLogManager() instanceof TestLogManager);
		assertEquals("FINE", LogManager.getLogManager().getProperty("com.renlelia.level"));
		Logger log = LoggerFactory.getLogger(name);
		// At the configured FINE level, debug is enabled and trace, which is finer, is not.
		assertTrue(log.isDebugEnabled());
		assertFalse(log.isTraceEnabled());
		// The configuration must leave INFO disabled for a name outside com.renlelia.
		assertFalse(LoggerFactory.getLogger("other").isInfoEnabled());
	}
}
