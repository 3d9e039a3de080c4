package com.obmelix.overlay;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The floating overlay: a draggable logo that opens the menu, kept alive in the foreground. */
public class Floater extends Service {

    private static final String CHANNEL_ID = "floater";

    public static Floater sInstance;
    public static boolean sRunning;
    public static final List<String> sMenuEntries = new ArrayList<>();
    public static final List<View> sMenuViews = new ArrayList<>();
    public static final List<Boolean> sMenuStates = new ArrayList<>();
    public static FrameLayout sOverlayFrame;
    public static LinearLayout sTabContainer;
    public static int sAccentColor = 0xFFC084FC;
    public static Bitmap sLogoBitmap;

    public WindowManager windowManager;
    public WindowManager.LayoutParams topParams;
    public FrameLayout panelFrame;
    public LinearLayout rootLayout;
    public ImageView logoView;
    public LinearLayout menuView;
    public LinearLayout listContainer;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Notification.Builder notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
            notification = new Notification.Builder(this, CHANNEL_ID);
        } else {
            notification = new Notification.Builder(this);
        }
        startForeground(1, notification.setSmallIcon(R.drawable.ic_launcher).build());
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // collapsed: the logo alone
        rootLayout = new LinearLayout(this);
        logoView = new ImageView(this);
        if (sLogoBitmap == null) sLogoBitmap = decodeIcon();
        if (sLogoBitmap != null) {
            logoView.setImageBitmap(sLogoBitmap);
        } else {
            logoView.setImageResource(R.drawable.ic_launcher);
        }
        logoView.setOnTouchListener(new FloaterTouchListener(this));
        rootLayout.addView(logoView, new LinearLayout.LayoutParams(dpToPx(48), dpToPx(48)));

        // expanded: a header that collapses the menu, above the tab strip and the page frame
        menuView = new LinearLayout(this);
        menuView.setOrientation(LinearLayout.VERTICAL);
        menuView.setBackgroundColor(0xEE1E1B2E);
        menuView.setVisibility(View.GONE);
        TextView header = new TextView(this);
        header.setText("\u2715");
        header.setTextColor(Color.WHITE);
        header.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        header.setPadding(dpToPx(16), 0, dpToPx(16), 0);
        header.setOnClickListener(v -> collapse());
        menuView.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(52)));
        listContainer = new LinearLayout(this);
        sTabContainer = new LinearLayout(this);
        sTabContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.addView(sTabContainer, new LinearLayout.LayoutParams(dpToPx(44), ViewGroup.LayoutParams.MATCH_PARENT));
        sOverlayFrame = new FrameLayout(this);
        ScrollView page = new ScrollView(this);
        page.addView(sOverlayFrame);
        listContainer.addView(page, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        menuView.addView(listContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(230)));

        panelFrame = new FrameLayout(this);
        panelFrame.addView(rootLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panelFrame.addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        topParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        topParams.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(panelFrame, topParams);
    }

    /** Back from the menu to the logo. */
    private void collapse() {
        menuView.setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
        topParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.updateViewLayout(panelFrame, topParams);
    }

    @Override
    public void onDestroy() {
        if (windowManager != null && panelFrame != null) windowManager.removeView(panelFrame);
        sInstance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The app's own icon as a Bitmap, or null. */
    public static Bitmap decodeIcon() {
        return sInstance == null ? null
                : BitmapFactory.decodeResource(sInstance.getResources(), sInstance.getApplicationInfo().icon);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
