package com.yixia.camera;

/**
 * Stand-in for the yixia FFMpegUtils: the log option put into ffmpeg command lines.
 */
public class FFMpegUtils {
    public static String getLogCommand() {
        return "-loglevel error";
    }
}
