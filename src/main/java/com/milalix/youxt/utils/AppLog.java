/*
 * Gives five level-named static calls that each hand one fixed level, from 0 for verbose up to 4
 * for error, to a single private log method; that method's body is empty, so every call returns at
 * once and writes nothing whatever its tag or message.
 */
package com.milalix.youxt.utils;

public class AppLog {

    private static final boolean DEBUG = false;
    private static final int LEVEL_VERBOSE = 0;
    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_WARN = 3;
    private static final int LEVEL_ERROR = 4;

    public static void verbose(final String tag, final String msg) {
        log(LEVEL_VERBOSE, tag, msg);
    }

    public static void debug(final String tag, final String msg) {
        log(LEVEL_DEBUG, tag, msg);
    }

    public static void info(final String tag, final String msg) {
        log(LEVEL_INFO, tag, msg);
    }

    public static void warn(final String tag, final String msg) {
        log(LEVEL_WARN, tag, msg);
    }

    public static void error(final String tag, final String msg) {
        log(LEVEL_ERROR, tag, msg);
    }

    // Logging is disabled in this build
    private static void log(int level, final String tag, final String msg) {
    }

}
