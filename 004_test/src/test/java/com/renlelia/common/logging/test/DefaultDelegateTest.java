/*
 * Without @RunWithDelegate, LoggingTestRunner still runs the test class and applies the named log
 * configuration, installing TestLogManager as the LogManager.
 */
package com.renlelia.common.logging.test;

import static org.junit.Assert.assertEquals;

import java.util.logging.LogManager;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(LoggingTestRunner.class)
@TestLogConfiguration("/test-logging.properties")
public class DefaultDelegateTest {
	@Test
	public void runsThroughTheDefaultRunner() {
		assertEquals(TestLogManager.class, LogManager.getLogManager().getClass());
	}
}
