package com.obmelix.overlay;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// ─────────────────────────── Drag Touch Listener ───────────────────────────
public final class FloaterTouchListener implements View.OnTouchListener {
    public int startWindowX;
    public int startWindowY;
    public float startRawX;
    public float startRawY;

    public final Floater floater;

    public FloaterTouchListener(Floater floater) {
        this.floater = floater;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startWindowX = floater.topParams.x;
                startWindowY = floater.topParams.y;
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                return true;

            case MotionEvent.ACTION_MOVE:
                floater.topParams.x = startWindowX + (int) (event.getRawX() - startRawX);
                floater.topParams.y = startWindowY + (int) (event.getRawY() - startRawY);
                floater.windowManager.updateViewLayout(floater.panelFrame, floater.topParams);
                return true;

            case MotionEvent.ACTION_UP:
                int dx = (int) (event.getRawX() - startRawX);
                int dy = (int) (event.getRawY() - startRawY);
                /*
                 * 只有移动很小且触摸的是悬浮图标时才打开菜单，避免拖动时误开菜单。
                 */
                if (Math.abs(dx) < 10 && Math.abs(dy) < 10 && v == floater.logoView) {
                    if (!Floater.sRunning) {
                        /*
                         * While not running, the home page and the tab strip are rebuilt
                         * from scratch each time the menu is opened.
                         */
                        Floater.sMenuEntries.clear();
                        Floater.sMenuViews.clear();
                        Floater.sMenuStates.clear();

                        if (Floater.sOverlayFrame != null) Floater.sOverlayFrame.removeAllViews();
                        if (Floater.sTabContainer != null) Floater.sTabContainer.removeAllViews();

                        if (Floater.sOverlayFrame != null) {
                            Floater.sOverlayFrame.removeAllViews();
                            if (Floater.sTabContainer != null) Floater.sTabContainer.removeAllViews();

                            LinearLayout ll101 = new LinearLayout(Floater.sInstance);
                            ll101.setOrientation(LinearLayout.VERTICAL);
                            ll101.setGravity(Gravity.CENTER_HORIZONTAL);
                            ll101.setPadding(Floater.dpToPx(14), Floater.dpToPx(14), Floater.dpToPx(14), Floater.dpToPx(14));
                            FrameLayout.LayoutParams ll101Lp = new FrameLayout.LayoutParams(-1, -2);
                            ll101Lp.setMargins(Floater.dpToPx(2), Floater.dpToPx(2), Floater.dpToPx(2), Floater.dpToPx(2));
                            ll101.setLayoutParams(ll101Lp);
                            GradientDrawable ll101Bg = new GradientDrawable();
                            ll101Bg.setShape(GradientDrawable.RECTANGLE);
                            ll101Bg.setColor(Color.parseColor(Strings.StringDecoder.decode("", "")));
                            ll101Bg.setStroke(Floater.dpToPx(1), 0x33C084FC);
                            ll101Bg.setCornerRadius(Floater.dpToPx(12));
                            ll101.setBackground(ll101Bg);

                            LinearLayout lltag = new LinearLayout(Floater.sInstance);
                            lltag.setOrientation(LinearLayout.HORIZONTAL);
                            lltag.setGravity(Gravity.CENTER_VERTICAL);
                            lltag.setPadding(Floater.dpToPx(10), Floater.dpToPx(3), Floater.dpToPx(10), Floater.dpToPx(3));
                            LinearLayout.LayoutParams lltagLp = new LinearLayout.LayoutParams(-2, -2);
                            lltagLp.setMargins(0, 0, 0, Floater.dpToPx(8));
                            lltag.setLayoutParams(lltagLp);
                            GradientDrawable tagBg = new GradientDrawable();
                            tagBg.setShape(GradientDrawable.RECTANGLE);
                            tagBg.setColor(Color.parseColor(Strings.StringDecoder.decode("", "")));
                            tagBg.setStroke(Floater.dpToPx(1), 0x44C084FC);
                            tagBg.setCornerRadius(Floater.dpToPx(12));
                            lltag.setBackground(tagBg);

                            TextView tdot = new TextView(Floater.sInstance);
                            tdot.setText(Strings.StringDecoder.decode("", ""));
                            tdot.setTextColor(Color.parseColor(Strings.StringDecoder.decode("", "")));
                            tdot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.5f);
                            TextView ttag = new TextView(Floater.sInstance);
                            ttag.setText(Strings.StringDecoder.decode("", ""));
                            ttag.setTextColor(Color.parseColor(Strings.StringDecoder.decode("", "")));
                            ttag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.5f);
                            ttag.setTypeface(Typeface.create(Strings.StringDecoder.decode("", ""), Typeface.BOLD));
                            lltag.addView(tdot);
                            lltag.addView(ttag);
                            ll101.addView(lltag);

                            // icon container
                            FrameLayout iconBox = new FrameLayout(Floater.sInstance);
                            LinearLayout.LayoutParams iconBoxLp = new LinearLayout.LayoutParams(Floater.dpToPx(52), Floater.dpToPx(52));
                            iconBoxLp.gravity = Gravity.CENTER_HORIZONTAL;
                            iconBoxLp.setMargins(0, 0, 0, Floater.dpToPx(6));
                            iconBox.setLayoutParams(iconBoxLp);
                            GradientDrawable iconBoxBg = new GradientDrawable();
                            iconBoxBg.setShape(GradientDrawable.RECTANGLE);
                            iconBoxBg.setColor(Color.parseColor(Strings.StringDecoder.decode("", "")));
                            iconBoxBg.setStroke(Floater.dpToPx(1), Color.parseColor(Strings.StringDecoder.decode("", "")));
                            iconBoxBg.setCornerRadius(Floater.dpToPx(12));
                            iconBox.setBackground(iconBoxBg);

                            ImageView modalIcon = new ImageView(Floater.sInstance);
                            FrameLayout.LayoutParams modalIconLp = new FrameLayout.LayoutParams(Floater.dpToPx(38), Floater.dpToPx(38));
                            modalIconLp.gravity = Gravity.CENTER;
                            modalIcon.setLayoutParams(modalIconLp);
                            modalIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            try {
                                if (Floater.sLogoBitmap == null) Floater.sLogoBitmap = Floater.decodeIcon();
                                if (Floater.sLogoBitmap != null) {
                                    modalIcon.setImageBitmap(Floater.sLogoBitmap);
                                } else {
                                    modalIcon.setImageResource(R.drawable.ic_launcher);
                                }
                            } catch (Exception ex) {
                                modalIcon.setImageResource(R.drawable.ic_launcher);
                            }
                            iconBox.addView(modalIcon);
                            ll101.addView(iconBox);

                            // product name row
                            LinearLayout namelay = new LinearLayout(Floater.sInstance);
                            namelay.setOrientation(LinearLayout.HORIZONTAL);
                            namelay.setGravity(Gravity.CENTER);
                            LinearLayout.LayoutParams namelayLp = new LinearLayout.LayoutParams(-2, -2);
                            namelayLp.setMargins(0, 0, 0, Floater.dpToPx(8));
                            namelay.setLayoutParams(namelayLp);

                            TextView p1 = new TextView(Floater.sInstance);
                            p1.setText(Strings.StringDecoder.decode("", ""));
                            p1.setTextColor(Color.WHITE);
                            p1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                            p1.setTypeface(Typeface.create(Strings.StringDecoder.decode("", ""), Typeface.BOLD));

                            TextView p2 = new TextView(Floater.sInstance);
                            p2.setText(Strings.StringDecoder.decode("", ""));
                            p2.setTextColor(Color.parseColor(Strings.StringDecoder.decode("", "")));
                            p2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                            p2.setTypeface(Typeface.create(Strings.StringDecoder.decode("", ""), Typeface.BOLD));
                            p2.setShadowLayer(6f, 0, 0, Color.parseColor(Strings.StringDecoder.decode("", "")));
                            namelay.addView(p1);
                            namelay.addView(p2);
                            ll101.addView(namelay);

                            // badge row
                            LinearLayout bslay = new LinearLayout(Floater.sInstance);
                            bslay.setOrientation(LinearLayout.VERTICAL);
                            bslay.setPadding(Floater.dpToPx(8), Floater.dpToPx(6), Floater.dpToPx(8), Floater.dpToPx(6));
                            LinearLayout.LayoutParams bsLp = new LinearLayout.LayoutParams(-1, -2);
                            bsLp.setMargins(0, 0, 0, Floater.dpToPx(10));
                            bslay.setLayoutParams(bsLp);
                            GradientDrawable badgeBg = new GradientDrawable();
                            badgeBg.setShape(GradientDrawable.RECTANGLE);
                            badgeBg.setColor(Color.parseColor(Strings.StringDecoder.decode("", "")));
                            badgeBg.setStroke(Floater.dpToPx(1), Color.parseColor(Strings.StringDecoder.decode("", "")));
                            badgeBg.setCornerRadius(Floater.dpToPx(8));
                            bslay.setBackground(badgeBg);

                            LinearLayout bar1 = new LinearLayout(Floater.sInstance);
                            bar1.setOrientation(LinearLayout.HORIZONTAL);
                            bar1.setGravity(Gravity.CENTER_VERTICAL);
                            bar1.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                            TextView b1 = new TextView(Floater.sInstance);
                            b1.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                            b1.setText(Strings.StringDecoder.decode("", ""));
                            b1.setTextColor(Color.parseColor(Strings.StringDecoder.decode("", "")));
                            b1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.5f);
                            b1.setTypeface(Typeface.create(Strings.StringDecoder.decode("", ""), Typeface.BOLD));
                            bar1.addView(b1);
                            bslay.addView(bar1);
                            TextView b2 = new TextView(Floater.sInstance);
                            b2.setText(Strings.StringDecoder.decode("", ""));
                            b2.setTextColor(Color.parseColor(Strings.StringDecoder.decode("", "")));
                            b2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
                            LinearLayout.LayoutParams b2Lp = new LinearLayout.LayoutParams(-1, -2);
                            b2Lp.setMargins(0, Floater.dpToPx(2), 0, 0);
                            b2.setLayoutParams(b2Lp);
                            bslay.addView(b2);

                            ll101.addView(bslay);

                            TextView starternote = new TextView(Floater.sInstance);
                            starternote.setText(Strings.StringDecoder.decode("", ""));
                            starternote.setTextColor(Color.WHITE);
                            starternote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
                            starternote.setTypeface(Typeface.create(Strings.StringDecoder.decode("", ""), Typeface.BOLD));
                            starternote.setGravity(Gravity.CENTER);
                            starternote.setPadding(Floater.dpToPx(14), Floater.dpToPx(10), Floater.dpToPx(14), Floater.dpToPx(10));
                            starternote.setShadowLayer(8f, 0, 2f, 0x80000000);
                            LinearLayout.LayoutParams snLp = new LinearLayout.LayoutParams(-1, -2);
                            starternote.setLayoutParams(snLp);
                            GradientDrawable vipDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                                    Color.parseColor(Strings.StringDecoder.decode("", "")),
                                    Color.parseColor(Strings.StringDecoder.decode("", "")),
                                    Color.parseColor(Strings.StringDecoder.decode("", ""))
                            });
                            vipDrawable.setCornerRadius(Floater.dpToPx(8));
                            vipDrawable.setStroke(Floater.dpToPx(1), 0x44FFFFFF);
                            starternote.setBackground(vipDrawable);

                            starternote.setOnClickListener(new ClickActionListener(floater, starternote, vipDrawable, 0));
                            ll101.addView(starternote);
                            Floater.sOverlayFrame.addView(ll101);

                            if (Floater.sTabContainer != null) {
                                String[] tabLabels = {
                                        Strings.StringDecoder.decode("", ""),
                                };
                                int[] tabDrawables = {
                                        R.drawable.ic_tab_home,
                                };
                                for (int ti = 0; ti < tabLabels.length; ti++) {
                                    FrameLayout wrapper = new FrameLayout(Floater.sInstance);
                                    wrapper.setLayoutParams(new LinearLayout.LayoutParams(-1, Floater.dpToPixels(38)));
                                    ImageView iconView = new ImageView(Floater.sInstance);
                                    FrameLayout.LayoutParams iconLp2 = new FrameLayout.LayoutParams(Floater.dpToPixels(18), Floater.dpToPixels(18));
                                    iconLp2.gravity = Gravity.CENTER;
                                    iconView.setLayoutParams(iconLp2);
                                    iconView.setImageResource(tabDrawables[ti]);
                                    iconView.setColorFilter(Floater.sAccentColor);
                                    iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    View tindicator = new View(Floater.sInstance);
                                    FrameLayout.LayoutParams indLp = new FrameLayout.LayoutParams(Floater.dpFloatToPx(3.5f), Floater.dpToPixels(16));
                                    indLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                                    tindicator.setLayoutParams(indLp);
                                    GradientDrawable indBg = new GradientDrawable();
                                    indBg.setShape(GradientDrawable.RECTANGLE);
                                    indBg.setCornerRadius(Floater.dpToPixels(2));
                                    indBg.setColor(Floater.sAccentColor);
                                    tindicator.setBackground(indBg);
                                    tindicator.setVisibility(ti == 0 ? View.VISIBLE : View.INVISIBLE);
                                    wrapper.addView(iconView);
                                    wrapper.addView(tindicator);
                                    Floater.sTabContainer.addView(wrapper);
                                }
                            }
                        }
                    }
                    if (floater.menuView != null) {
                        DisplayMetrics kusap = new DisplayMetrics();
                        WindowManager wm = (WindowManager) Floater.sInstance.getSystemService(Strings.StringDecoder.decode("", ""));
                        if (wm != null) {
                            wm.getDefaultDisplay().getRealMetrics(kusap);
                        } else {
                            kusap = Floater.sInstance.getResources().getDisplayMetrics();
                        }

                        int screenWidth = Math.max(kusap.widthPixels, kusap.heightPixels);
                        int screenHeight = Math.min(kusap.widthPixels, kusap.heightPixels);
                        int menuWdp = Math.min(Floater.dpToPx(430), screenWidth - Floater.dpToPx(20));
                        int listHeight = Math.min(Floater.dpToPx(230), screenHeight - Floater.dpToPx(64));

                        ViewGroup.LayoutParams menuLp = floater.menuView.getLayoutParams();
                        if (menuLp != null && menuLp.width != menuWdp) {
                            menuLp.width = menuWdp;
                            floater.menuView.setLayoutParams(menuLp);
                        }
                        if (floater.listContainer != null) {
                            ViewGroup.LayoutParams lcLp = floater.listContainer.getLayoutParams();
                            if (lcLp != null && lcLp.height != listHeight) {
                                lcLp.height = listHeight;
                                floater.listContainer.setLayoutParams(lcLp);
                            }
                        }

                        if (floater.topParams != null && floater.windowManager != null) {
                            floater.topParams.width = menuWdp;
                            floater.topParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            if (floater.topParams.x + menuWdp > screenWidth || floater.topParams.x < 0) {
                                floater.topParams.x = Math.max(Floater.dpToPx(10), (screenWidth - menuWdp) / 2);
                            }
                            int menuTotalHeight = Floater.dpToPx(52) + listHeight;
                            if (floater.topParams.y + menuTotalHeight > screenHeight || floater.topParams.y < 0) {
                                floater.topParams.y = Math.max(Floater.dpToPx(10), (screenHeight - menuTotalHeight) / 2);
                            }
                            floater.windowManager.updateViewLayout(floater.panelFrame, floater.topParams);
                        }
                    }
                    floater.rootLayout.setVisibility(View.GONE);
                    floater.menuView.setVisibility(View.VISIBLE);
                }

                return true;
        }
        return false;
    }
}
