/*
 * Stand-in for Twitter Kit's DefaultLogger, which no registry here serves: writes to the Android
 * log from the given level (an android.util.Log level) up.
 */
package com.twitter.sdk.android.core;

import android.util.Log;

public class DefaultLogger {

    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    void log(String tag, String message) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, message);
        }
    }
}
