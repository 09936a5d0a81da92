/*
 * A java.util.logging LogManager that loads its configuration from a classpath resource chosen
 * through a system property, falling back to the standard configuration when the resource is
 * missing. Installer sets both properties and must run before LogManager is first used, since the
 * manager class is chosen only then.
 */
package com.renlelia.common.logging.test;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.LogManager;

public class TestLogManager extends LogManager {
	@Override
	public void readConfiguration() throws IOException, SecurityException {
		// A leading slash makes the path absolute on the classpath; "/logging.properties" is used
		// when no resource was installed.
		InputStream res = getClass().getResourceAsStream(System.getProperty(Installer.LOGGING_RESOURCE, "/logging.properties"));
		if (res != null) {
			try {
				readConfiguration(new BufferedInputStream(res));
			} finally {
				closeQuietly(res);
			}
		} else {
			super.readConfiguration();
		}
	}
	
	private static void closeQuietly(InputStream res) {
		try {
			res.close();
		} catch (IOException ex) {
			/* quiet */
		}
	}
	
	public static final class Installer {
		private static final String LOGGING_RESOURCE = "com.renlelia.common.logging.test.resource";
		
		public static void install() {
			install("/logging.properties");
		}
		
		public static void install(String resource) {
			System.setProperty("java.util.logging.manager", TestLogManager.class.getName());
			System.setProperty(LOGGING_RESOURCE, resource);
		}
	}
}
