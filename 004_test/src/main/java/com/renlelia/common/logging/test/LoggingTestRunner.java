/*
 * Acts as a JUnit 4 runner that first installs test logging through TestLogManager.Installer, with
 * the path from @TestLogConfiguration when the class has one. It then hands description, test
 * count and running to a wrapped runner: the class named by @RunWithDelegate, or a
 * BlockJUnit4ClassRunner otherwise. That runner is built after logging is installed, so its
 * constructor already sees that setup.
 */
package com.renlelia.common.logging.test;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;

public class LoggingTestRunner extends Runner {

    private final Runner delegate;

    public LoggingTestRunner(Class<?> clazz) throws InitializationError {
        TestLogConfiguration logConfig = clazz.getAnnotation(TestLogConfiguration.class);
        if (logConfig != null) {
            TestLogManager.Installer.install(logConfig.value());
        }
        else {
            TestLogManager.Installer.install();
        }
        // check if @RunWithDelegate annotation is present
        RunWithDelegate delegateAnnotation = clazz.getAnnotation(RunWithDelegate.class);
        if (delegateAnnotation != null) {
            // delegate test running respecting the given runner from the annotation
            Class<? extends Runner> delegateClass = delegateAnnotation.value();
            try {
                // getConstructor finds only a public constructor taking exactly a Class, so a
                // delegate without one fails here.
                Constructor<? extends Runner> constructor = delegateClass.getConstructor(Class.class);
                delegate = constructor.newInstance(clazz);
            }
            catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException
                    | IllegalArgumentException | InvocationTargetException e) {
                // Reflection failures, including exceptions thrown by the delegate's own
                // constructor, reach JUnit as an initialization error for the class.
                throw new InitializationError(e);
            }
        }
        else {
            // create BlockJUnit4ClassRunner delegate as default
            this.delegate = new BlockJUnit4ClassRunner(clazz);
        }
    }

    @Override
    public Description getDescription() {
        return delegate.getDescription();
    }

    @Override
    public void run(RunNotifier notifier) {
        delegate.run(notifier);
    }

    @Override
    public int testCount() {
        return delegate.testCount();
    }

}
