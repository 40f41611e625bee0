package com.yixia.videoeditor.adapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the yixia native ffmpeg bridge: runs the command with the machine's ffmpeg from PATH.
 */
public class UtilityAdapter {
    /**
     * Runs an ffmpeg command line such as {@code ffmpeg -i "in.mp4" -y "out.mp4"} (double quotes group
     * an argument). Returns ffmpeg's exit code (0 = ok), or -1 if there is no ffmpeg on PATH or it
     * cannot be run.
     */
    public static int FFmpegRun(String tag, String cmd) {
        List<String> args = split(cmd);
        if (!args.isEmpty() && args.get(0).equals("ffmpeg")) {
            args.remove(0);
        }
        String ffmpeg = findOnPath("ffmpeg");
        if (ffmpeg == null) {
            return -1;
        }
        args.add(0, ffmpeg);
        try {
            // Output goes to this process's console; no input, so ffmpeg never waits for keys.
            return new ProcessBuilder(args).inheritIO()
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .start().waitFor();
        } catch (Exception e) {
            return -1;
        }
    }

    private static List<String> split(String cmd) {
        List<String> args = new ArrayList<String>();
        StringBuilder arg = null;
        boolean quoted = false;
        for (char c : cmd.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                arg = arg == null ? new StringBuilder() : arg;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (arg != null) {
                    args.add(arg.toString());
                    arg = null;
                }
            } else {
                arg = (arg == null ? new StringBuilder() : arg).append(c);
            }
        }
        if (arg != null) {
            args.add(arg.toString());
        }
        return args;
    }

    private static String findOnPath(String name) {
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                File file = new File(dir, name);
                if (file.isFile() && file.canExecute()) {
                    return file.getPath();
                }
            }
        }
        return null;
    }
}
