package com.obmelix.overlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Log;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest {

    private static final String GAME = "com.example.game";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void installGame() {
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        shadowOf(app.getPackageManager()).installPackage(game);
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private void assertRefusedWithToast(boolean started) {
        assertFalse(started);
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void gateRefusesTheAssetsAndAnySigningCertificate() throws Exception {
        installGame();
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        self.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(app.getPackageManager()).installPackage(self);

        assertFalse(Protector.nativeVerifyAssets(app.getAssets()));
        assertFalse(Protector.verifyApkSignature(app));
        assertRefusedWithToast(Initialize.startServicesAndLaunch(app, GAME, 3));
    }

    @Test
    public void unknownModeAndMissingAbiAreRefused() {
        installGame();
        assertRefusedWithToast(Initialize.launchVerified(app, GAME, 4));
        ShadowToast.reset();
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_64_BIT_ABIS", new String[0]);
        assertRefusedWithToast(Initialize.launchVerified(app, GAME, 3));
    }

    @Test
    public void installedTargetSavesModeRunsDaemonAndStartsIt() throws Exception {
        installGame();
        ShadowSettings.setCanDrawOverlays(true);
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_64_BIT_ABIS", new String[]{"arm64-v8a"});
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_32_BIT_ABIS", new String[]{"armeabi-v7a"});
        Path libs = Files.createTempDirectory("lib");
        Files.copy(Paths.get("stubs", DaemonLoader.DAEMON_64), libs.resolve(DaemonLoader.DAEMON_64));
        app.getApplicationInfo().nativeLibraryDir = libs.toString();

        assertTrue(Initialize.launchVerified(app, GAME, 3));
        assertEquals(3, app.getSharedPreferences("", Context.MODE_PRIVATE).getInt("", -1));
        assertEquals(Floater.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(GAME, launched.getPackage());
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(logged("stand-in daemon " + DaemonLoader.DAEMON_64 + " started with: 3"));

        // modes 0-2 take the 32-bit daemon, which is missing here: logged, not thrown
        assertTrue(Initialize.launchVerified(app, GAME, 0));
        assertTrue(logged("daemon not found: " + new File(libs.toFile(), DaemonLoader.DAEMON_32)));
    }

    @Test
    public void uninstalledTargetIsNoGameFound() {
        assertRefusedWithToast(Initialize.launchVerified(app, GAME, 3));
        assertFalse(app.getSharedPreferences("", Context.MODE_PRIVATE).contains(""));
    }

    private static boolean logged(String message) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DaemonLoader")) {
                if (item.msg.equals(message)) return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
