package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stand-in for xUtils 2.x LogUtils: error logging through android.util.Log, tagged with the caller.
 */
public class LogUtils {
    public static boolean allowE = true;

    public static void e(String content) {
        if (!allowE) {
            return;
        }
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        String tag = className.substring(className.lastIndexOf('.') + 1) + "."
                + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
        Log.e(tag, String.valueOf(content));
    }
}
