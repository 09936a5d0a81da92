/*
 * Checks the Logger from LoggerFactory by capturing what reaches the java.util.logging logger of
 * the same name. The tests cover level checks, formatting of messages with arguments, a Throwable
 * taken as the cause, and fatal written at SEVERE.
 */
package com.renlelia.common.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LoggerTest {
	/**
	 * Collects every record that reaches the handler below.
	 */
	private final List<LogRecord> records = new ArrayList<>();
	private final Handler handler = new Handler() {
		@Override
		public void publish(LogRecord record) {
			records.add(record);
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};
	/**
	 * Records only arrive here if the Logger writes through the java.util.logging logger named
	 * after this class.
	 */
	private final java.util.logging.Logger jul = java.util.logging.Logger.getLogger(LoggerTest.class.getName());
	private final Logger log = LoggerFactory.getLogger(LoggerTest.class);

	@Before
	public void capture() {
		// INFO is enabled and DEBUG is not. With parent handlers off, the capturing handler is the
		// only output.
		jul.setLevel(Level.INFO);
		jul.setUseParentHandlers(false);
		jul.addHandler(handler);
	}

	@After
	public void release() {
		// The logger lives on past each test, so the handler is removed to keep handlers from
		// piling up on it.
		jul.removeHandler(handler);
	}

	@Test
	public void givesOneLoggerPerName() {
		// Asking by class and asking by the class's name give the same instance.
		assertSame(log, LoggerFactory.getLogger(LoggerTest.class.getName()));
	}

	@Test
	public void formatsMessagesAtEnabledLevelsOnly() {
		assertTrue(log.isInfoEnabled());
		assertFalse(log.isDebugEnabled());
		log.debug("hidden %s", "x");
		// Arguments are applied as format specifiers: "%s=%d" with "a" and 1 gives "a=1". The
		// debug call before it produced no record.
		log.info("%s=%d", "a", 1);
		assertEquals(1, records.size());
		assertEquals(Level.INFO, records.get(0).getLevel());
		assertEquals("a=1", records.get(0).getMessage());
	}

	@Test
	public void takesAThrowableAsCause() {
		Exception first = new Exception("first");
		Exception explicit = new Exception("explicit");
		// A Throwable given before the format arguments becomes the record's cause and is not used
		// as an argument, so "failed %s" formats to "failed x".
		log.warn("failed %s", first, "x");
		log.error("broke %s", explicit, "y");
		assertEquals("failed x", records.get(0).getMessage());
		assertSame(first, records.get(0).getThrown());
		assertEquals("broke y", records.get(1).getMessage());
		assertSame(explicit, records.get(1).getThrown());
	}

	@Test
	public void writesFatalAtErrorLevel() {
		assertTrue(log.isFatalEnabled());
		// Fatal has no level of its own and is written at SEVERE.
		log.fatal("down %d", 1);
		assertEquals(Level.SEVERE, records.get(0).getLevel());
		assertEquals("down 1", records.get(0).getMessage());
	}
}
