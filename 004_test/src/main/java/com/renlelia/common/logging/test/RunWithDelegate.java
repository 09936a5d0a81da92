/*
 * Names the runner LoggingTestRunner wraps, read reflectively at run time; given without a value,
 * it yields the same runner as omitting it.
 */
package com.renlelia.common.logging.test;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.junit.runner.Runner;
import org.junit.runners.BlockJUnit4ClassRunner;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface RunWithDelegate {
    Class<? extends Runner> value() default BlockJUnit4ClassRunner.class;
}
