package com.tencent.stat;

import android.content.Context;

/**
 * Stand-in for Tencent MTA's StatConfig: keeps the settings; StatService logs only while debug is on.
 */
public class StatConfig {
    static String appKey;
    static String installChannel;
    static boolean debugEnable;
    static boolean autoExceptionCaught;
    static StatReportStrategy statSendStrategy = StatReportStrategy.APP_LAUNCH;

    public static void setAppKey(Context context, String key) {
        appKey = key;
    }

    public static void setInstallChannel(Context context, String channel) {
        installChannel = channel;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    /**
     * Only stored; nothing here catches uncaught exceptions, whereas MTA reports crashes when this
     * is on.
     */
    public static void setAutoExceptionCaught(boolean caught) {
        autoExceptionCaught = caught;
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
        statSendStrategy = strategy;
    }
}
