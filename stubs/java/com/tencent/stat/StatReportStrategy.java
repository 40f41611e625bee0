package com.tencent.stat;

/**
 * Stand-in for Tencent MTA's StatReportStrategy: when events are sent (the stand-in only records it).
 */
public enum StatReportStrategy {
    /**
     * MTA also has others, such as BATCH and ONLY_WIFI.
     */
    INSTANT, APP_LAUNCH
}
