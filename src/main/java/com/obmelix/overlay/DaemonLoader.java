package com.obmelix.overlay;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/** Starts the helper daemon for the saved mode from the app's native library directory. */
public final class DaemonLoader {

    private static final String TAG = "DaemonLoader";
    public static final String DAEMON_64 = "libdaemon64.so";
    public static final String DAEMON_32 = "libdaemon32.so";

    public static boolean has64BitSupport() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    public static boolean has32BitSupport() {
        return Build.SUPPORTED_32_BIT_ABIS.length > 0;
    }

    /** Mode 3 runs the 64-bit daemon, the others the 32-bit one; its output goes to the log. */
    public static void launchCurrentDaemon(Context context) {
        int mode = context.getSharedPreferences(Strings.StringDecoder.decode("", ""), Context.MODE_PRIVATE)
                .getInt(Strings.StringDecoder.decode("", ""), 0);
        File daemon = new File(context.getApplicationInfo().nativeLibraryDir, mode == 3 ? DAEMON_64 : DAEMON_32);
        if (!daemon.canExecute()) {
            Log.e(TAG, "daemon not found: " + daemon);
            return;
        }
        try {
            Process process = new ProcessBuilder(daemon.getPath(), String.valueOf(mode)).redirectErrorStream(true).start();
            Thread reader = new Thread(() -> {
                try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = out.readLine()) != null; ) Log.i(TAG, line);
                } catch (IOException ignored) {
                }
            });
            reader.setDaemon(true);
            reader.start();
        } catch (IOException e) {
            Log.e(TAG, "daemon failed to start: " + daemon, e);
        }
    }
}
