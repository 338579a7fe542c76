package com.milalix.youxt;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric with the replacement backend (stubs/server): starts it once per JVM and points the app at it
 * through the youxt.server setting before any of the app's classes load.
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        // Runs once when the class loads. A youxt.server value set beforehand wins, and no server
        // is started then.
        if (System.getProperty("youxt.server") == null) {
            System.setProperty("youxt.server", backend.ReplacementServer.start(0).url());
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
