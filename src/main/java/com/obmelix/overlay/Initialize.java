package com.obmelix.overlay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

public class Initialize {

    public static final String PACKAGE_FF_MAX = Strings.StringDecoder.decode("", "");

    /**
     * Initialize services and start the game.
     * Behavior:
     *  - launches the daemon,
     *  - starts the Floater service if overlay permission is granted,
     *  - attempts to start the game activity.
     *
     * @return true if the game activity was started, false otherwise.
     */
    public static boolean startServicesAndLaunch(Context context, int launchMode) {
        return startServicesAndLaunch(context, null, launchMode);
    }

    public static boolean startServicesAndLaunch(Context context, String targetPackage, int launchMode) {
        // Asset integrity and APK signature verification
        if (!Protector.nativeVerifyAssets(context.getAssets()) || !Protector.verifyApkSignature(context)) {
            Toast.makeText(context, Strings.StringDecoder.decode("", ""), Toast.LENGTH_LONG).show();
            return false;
        }
        return launchVerified(context, targetPackage, launchMode);
    }

    /** The steps behind the integrity gate, as startServicesAndLaunch takes them. */
    static boolean launchVerified(Context context, String targetPackage, int launchMode) {
        // Verify native libraries exist for selected mode BEFORE starting services.
        if (launchMode == 3) {
            if (!DaemonLoader.has64BitSupport()) {
                Toast.makeText(context, Strings.StringDecoder.decode("", ""), Toast.LENGTH_LONG).show();
                return false;
            }
        } else if (launchMode == 0 || launchMode == 1 || launchMode == 2) {
            if (!DaemonLoader.has32BitSupport()) {
                Toast.makeText(context, Strings.StringDecoder.decode("", ""), Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            Toast.makeText(context, Strings.StringDecoder.decode("", ""), Toast.LENGTH_LONG).show();
            return false;
        }

        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        Intent launchIntent = null;

        // If targetPackage was provided, check that one. Otherwise use the default
        // package for the selected mode.
        if (targetPackage != null && !targetPackage.isEmpty()) {
            try {
                pi = pm.getPackageInfo(targetPackage, 0);
            } catch (Exception ignored) {}
        } else {
            if (launchMode == 2) {
                targetPackage = Strings.StringDecoder.decode("", "");
            } else {
                targetPackage = PACKAGE_FF_MAX;
            }
            try {
                pi = pm.getPackageInfo(targetPackage, 0);
            } catch (Exception ignored) {
            }
        }

        // Try to resolve a launch intent for the target package
        try {
            launchIntent = pm.getLaunchIntentForPackage(targetPackage);
        } catch (Exception ignored) {
        }

        // Retry once if no launch intent was resolved
        if (targetPackage != null && launchIntent == null) {
            try {
                launchIntent = pm.getLaunchIntentForPackage(targetPackage);
            } catch (Exception ignored) {
            }
        }

        // If the package is installed or launchable, start services, then attempt
        // to launch the game.
        if (pi != null || launchIntent != null) {
            // Persist target package and selected mode
            if (targetPackage != null) {
                context.getSharedPreferences(Strings.StringDecoder.decode("", ""), Context.MODE_PRIVATE)
                        .edit()
                        .putString(Strings.StringDecoder.decode("", ""), targetPackage)
                        .putInt(Strings.StringDecoder.decode("", ""), launchMode)
                        .apply();
            }

            // Launch the daemon before the game is started.
            DaemonLoader.launchCurrentDaemon(context);
            
            // Short pause after launching the daemon.
            try { Thread.sleep(500); } catch (InterruptedException e) { e.printStackTrace(); }

            // Start the Floater service; on API 23+ only if overlay permission is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(context)) {
                    Intent floater = new Intent(context, Floater.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(floater);
                    } else {
                        context.startService(floater);
                    }
                }
            } else {
                context.startService(new Intent(context, Floater.class));
            }

            // Attempt to start the game:
            try {
                if (launchIntent == null && targetPackage != null) {
                    launchIntent = pm.getLaunchIntentForPackage(targetPackage);
                }
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // the game could not be launched
            return false;
        }

        // no game found
        Toast.makeText(context, Strings.StringDecoder.decode("", ""), Toast.LENGTH_LONG).show();
        return false;
    }
}
