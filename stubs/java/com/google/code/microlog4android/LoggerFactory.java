package com.google.code.microlog4android;

/**
 * Stand-in for the microlog4android LoggerFactory: hands out the root logger.
 */
public class LoggerFactory {
    private static final Logger ROOT = new Logger("Microlog");

    public static Logger getLogger() {
        return ROOT;
    }
}
