package com.obmelix.overlay;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class CompatHelpers {

    public static final class ChannelCompat {
        /** Starts the service in the foreground on API 26+, as a plain service before. */
        public static void startForegroundService(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }
}
