package com.obmelix.overlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FloaterTest {

    private ServiceController<Floater> controller;
    private Floater floater;

    @Before
    public void setUp() {
        Floater.sRunning = false;
        controller = Robolectric.buildService(Floater.class).create();
        floater = controller.get();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        floater.logoView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void serviceShowsItsOverlayWindowUntilDestroyed() {
        assertSame(floater, Floater.sInstance);
        assertNotNull(shadowOf(floater).getLastForegroundNotification());
        assertTrue(floater.panelFrame.isAttachedToWindow());
        assertEquals(View.VISIBLE, floater.rootLayout.getVisibility());
        assertEquals(View.GONE, floater.menuView.getVisibility());
        assertNotNull(Floater.sLogoBitmap);

        controller.destroy();
        assertFalse(floater.panelFrame.isAttachedToWindow());
        assertNull(Floater.sInstance);
    }

    @Test
    public void dragMovesTheWindowByTheFingersOffsetAndOpensNoMenu() {
        floater.topParams.x = 30;
        floater.topParams.y = 40;
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 150, 80);
        assertEquals(80, floater.topParams.x);
        assertEquals(20, floater.topParams.y);
        touch(MotionEvent.ACTION_UP, 150, 80);
        assertEquals(View.GONE, floater.menuView.getVisibility());
    }

    @Test
    public void startButtonRunsThenATapOpensTheMenuAndTheHeaderClosesIt() {
        View button = new View(floater);
        GradientDrawable drawable = new GradientDrawable();
        new ClickActionListener(floater, button, drawable, 0).onClick(button);
        assertTrue(Floater.sRunning);
        assertArrayEquals(new int[]{ClickActionListener.RUNNING_COLOR, ClickActionListener.RUNNING_COLOR}, drawable.getColors());

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 103, 102);
        assertEquals(View.GONE, floater.rootLayout.getVisibility());
        assertEquals(View.VISIBLE, floater.menuView.getVisibility());
        DisplayMetrics screen = floater.getResources().getDisplayMetrics();
        int width = Math.min(Floater.dpToPx(430), Math.max(screen.widthPixels, screen.heightPixels) - Floater.dpToPx(20));
        assertEquals(width, floater.menuView.getLayoutParams().width);
        assertEquals(width, floater.topParams.width);
        assertEquals(Math.min(Floater.dpToPx(230), Math.min(screen.widthPixels, screen.heightPixels) - Floater.dpToPx(64)),
                floater.listContainer.getLayoutParams().height);

        floater.menuView.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, floater.rootLayout.getVisibility());
        assertEquals(View.GONE, floater.menuView.getVisibility());
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, floater.topParams.width);
    }
}
