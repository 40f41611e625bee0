package com.yixia.camera;

import java.io.File;

/**
 * Stand-in for the yixia VCamera SDK entry: holds the video cache folder the app sets up.
 */
public class VCamera {
    private static String videoCachePath;

    /** Creates the folder if needed; the stored path ends with "/" so a file name can be appended. */
    public static void setVideoCachePath(String path) {
        new File(path).mkdirs();
        videoCachePath = path.endsWith("/") ? path : path + "/";
    }

    /** The folder set by setVideoCachePath, ending with "/" (null until it is set). */
    public static String getVideoCachePath() {
        return videoCachePath;
    }
}
