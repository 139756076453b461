/*
 * Runs each test in a Robolectric sandbox whose class loader is told to leave the org.apache.http
 * package alone.
 */
package com.mireto.promanager;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as the app's host. android-all keeps a few classes of the platform's old Apache
 * HTTP client, which would shadow the HttpClient 4 that the app is built with; the app's
 * org.apache.http classes are loaded as they are on its class path.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Takes the default instrumentation rules for the method and adds one exclusion. A package
        // the sandbox does not acquire is loaded by the parent class loader, so the app's own
        // HttpClient classes are used instead of the copies in android-all.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
