package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for Tencent MTA's StatService: sends nothing; records custom events in memory and logs
 * them and the page visits (while StatConfig debug is on).
 */
public class StatService {
    private static final String TAG = "MtaSDK";
    private static final List<Map.Entry<String, Properties>> events =
            new ArrayList<Map.Entry<String, Properties>>();

    public static void onResume(Context context) {
        log("page start " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        log("page end " + context.getClass().getName());
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Properties copy = new Properties();
        if (properties != null) {
            copy.putAll(properties);
        }
        synchronized (events) {
            events.add(new AbstractMap.SimpleImmutableEntry<String, Properties>(eventId, copy));
        }
        log("event " + eventId + " " + copy + " appKey=" + StatConfig.appKey + " channel="
                + StatConfig.installChannel + " strategy=" + StatConfig.statSendStrategy);
    }

    /** The custom events tracked so far (event id and its properties), oldest first. */
    public static List<Map.Entry<String, Properties>> getTrackedEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<Map.Entry<String, Properties>>(events));
        }
    }

    private static void log(String message) {
        if (StatConfig.debugEnable) {
            Log.d(TAG, message);
        }
    }
}
