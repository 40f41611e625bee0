package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush TagAliasCallback: the answer to JPushInterface.setAliasAndTags (0 = success).
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
