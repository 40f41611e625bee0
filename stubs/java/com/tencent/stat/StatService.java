package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

/**
 * Stand-in for Tencent MTA's StatService: sends nothing; logs the custom events and the page
 * visits (while StatConfig debug is on).
 */
public class StatService {
    private static final String TAG = "MtaSDK";

    public static void onResume(Context context) {
        log("page start " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        log("page end " + context.getClass().getName());
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        log("event " + eventId + " " + properties + " appKey=" + StatConfig.appKey + " channel="
                + StatConfig.installChannel + " strategy=" + StatConfig.statSendStrategy);
    }

    private static void log(String message) {
        if (StatConfig.debugEnable) {
            Log.d(TAG, message);
        }
    }
}
