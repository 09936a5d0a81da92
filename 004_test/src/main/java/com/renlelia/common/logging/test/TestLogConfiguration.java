/*
 * Gives LoggingTestRunner the logging configuration path to install for a test class, read
 * reflectively at run time.
 */
package com.renlelia.common.logging.test;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface TestLogConfiguration {
    String value() default "/logging.properties";
}
