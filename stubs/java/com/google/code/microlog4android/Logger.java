package com.google.code.microlog4android;

import android.util.Log;

/**
 * Stand-in for the microlog4android Logger: writes to android.util.Log under the logger's tag.
 */
public class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void debug(Object message) {
        Log.d(tag, String.valueOf(message));
    }
}
