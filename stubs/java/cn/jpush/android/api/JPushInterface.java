package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the JPush SDK: no push connection; keeps the alias, the tags and the stopped state in
 * memory and answers every setAliasAndTags with 0 on the main looper.
 */
public class JPushInterface {
    private static String alias;
    private static Set<String> tags = Collections.emptySet();
    private static boolean pushStopped;

    /** As in JPush, a null alias or null tags leave the stored value as it is; "" and an empty set clear it. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            if (alias != null) {
                JPushInterface.alias = alias;
            }
            if (tags != null) {
                JPushInterface.tags = Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
            }
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }

    /**
     * Only sets the flag: there is no push connection to stop, whereas JPush's stopPush stops the
     * push service until resumePush.
     */
    public static synchronized void stopPush(Context context) {
        pushStopped = true;
    }

    public static synchronized void resumePush(Context context) {
        pushStopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /** Page statistics of the SDK: nothing to count here. */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** The alias last set ("" after it was cleared, null if never set). */
    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized Set<String> getTags() {
        return tags;
    }
}
