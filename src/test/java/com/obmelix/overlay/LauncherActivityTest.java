package com.obmelix.overlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Also the README's example: -Dmode and -Dpackage give the launching intent's extras. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void launcherReachesInitializeWhoseGateRefuses() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("mode", Integer.getInteger("mode", 0)).putExtra("package", System.getProperty("package"));
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("toast shown: " + (ShadowToast.shownToastCount() == 0 ? "none" : "\"" + ShadowToast.getTextOfLatestToast() + "\"")
                + "; service started: " + service + "; activity started: " + game);

        assertTrue(launcher.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(service);
        assertNull(game);
    }
}
