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

/** Drags the overlay's window; a tap on the logo opens the menu. */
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
                            LinearLayout homeCard = new LinearLayout(Floater.sInstance);
                            homeCard.setOrientation(LinearLayout.VERTICAL);
                            homeCard.setGravity(Gravity.CENTER_HORIZONTAL);
                            homeCard.setPadding(Floater.dpToPx(14), Floater.dpToPx(14), Floater.dpToPx(14), Floater.dpToPx(14));
                            FrameLayout.LayoutParams homeCardLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            homeCardLp.setMargins(Floater.dpToPx(2), Floater.dpToPx(2), Floater.dpToPx(2), Floater.dpToPx(2));
                            homeCard.setLayoutParams(homeCardLp);
                            GradientDrawable homeCardBg = new GradientDrawable();
                            homeCardBg.setShape(GradientDrawable.RECTANGLE);
                            homeCardBg.setColor(Color.parseColor(Strings.StringDecoder.decode("", "")));
                            homeCardBg.setStroke(Floater.dpToPx(1), 0x33C084FC);
                            homeCardBg.setCornerRadius(Floater.dpToPx(12));
                            homeCard.setBackground(homeCardBg);

                            LinearLayout tagRow = new LinearLayout(Floater.sInstance);
                            tagRow.setOrientation(LinearLayout.HORIZONTAL);
                            tagRow.setGravity(Gravity.CENTER_VERTICAL);
                            tagRow.setPadding(Floater.dpToPx(10), Floater.dpToPx(3), Floater.dpToPx(10), Floater.dpToPx(3));
                            LinearLayout.LayoutParams tagRowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            tagRowLp.setMargins(0, 0, 0, Floater.dpToPx(8));
                            tagRow.setLayoutParams(tagRowLp);
                            GradientDrawable tagBg = new GradientDrawable();
                            tagBg.setShape(GradientDrawable.RECTANGLE);
                            tagBg.setColor(Color.parseColor(Strings.StringDecoder.decode("", "")));
                            tagBg.setStroke(Floater.dpToPx(1), 0x44C084FC);
                            tagBg.setCornerRadius(Floater.dpToPx(12));
                            tagRow.setBackground(tagBg);

                            TextView tagDot = new TextView(Floater.sInstance);
                            tagDot.setText(Strings.StringDecoder.decode("", ""));
                            tagDot.setTextColor(Color.parseColor(Strings.StringDecoder.decode("", "")));
                            tagDot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.5f);
                            TextView tagText = new TextView(Floater.sInstance);
                            tagText.setText(Strings.StringDecoder.decode("", ""));
                            tagText.setTextColor(Color.parseColor(Strings.StringDecoder.decode("", "")));
                            tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.5f);
                            tagText.setTypeface(Typeface.create(Strings.StringDecoder.decode("", ""), Typeface.BOLD));
                            tagRow.addView(tagDot);
                            tagRow.addView(tagText);
                            homeCard.addView(tagRow);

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
                            homeCard.addView(iconBox);

                            // product name row
                            LinearLayout nameRow = new LinearLayout(Floater.sInstance);
                            nameRow.setOrientation(LinearLayout.HORIZONTAL);
                            nameRow.setGravity(Gravity.CENTER);
                            LinearLayout.LayoutParams nameRowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            nameRowLp.setMargins(0, 0, 0, Floater.dpToPx(8));
                            nameRow.setLayoutParams(nameRowLp);

                            TextView nameText = new TextView(Floater.sInstance);
                            nameText.setText(Strings.StringDecoder.decode("", ""));
                            nameText.setTextColor(Color.WHITE);
                            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                            nameText.setTypeface(Typeface.create(Strings.StringDecoder.decode("", ""), Typeface.BOLD));

                            TextView nameGlowText = new TextView(Floater.sInstance);
                            nameGlowText.setText(Strings.StringDecoder.decode("", ""));
                            nameGlowText.setTextColor(Color.parseColor(Strings.StringDecoder.decode("", "")));
                            nameGlowText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                            nameGlowText.setTypeface(Typeface.create(Strings.StringDecoder.decode("", ""), Typeface.BOLD));
                            nameGlowText.setShadowLayer(6f, 0, 0, Color.parseColor(Strings.StringDecoder.decode("", "")));
                            nameRow.addView(nameText);
                            nameRow.addView(nameGlowText);
                            homeCard.addView(nameRow);

                            // badge row
                            LinearLayout badgeBox = new LinearLayout(Floater.sInstance);
                            badgeBox.setOrientation(LinearLayout.VERTICAL);
                            badgeBox.setPadding(Floater.dpToPx(8), Floater.dpToPx(6), Floater.dpToPx(8), Floater.dpToPx(6));
                            LinearLayout.LayoutParams badgeBoxLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            badgeBoxLp.setMargins(0, 0, 0, Floater.dpToPx(10));
                            badgeBox.setLayoutParams(badgeBoxLp);
                            GradientDrawable badgeBg = new GradientDrawable();
                            badgeBg.setShape(GradientDrawable.RECTANGLE);
                            badgeBg.setColor(Color.parseColor(Strings.StringDecoder.decode("", "")));
                            badgeBg.setStroke(Floater.dpToPx(1), Color.parseColor(Strings.StringDecoder.decode("", "")));
                            badgeBg.setCornerRadius(Floater.dpToPx(8));
                            badgeBox.setBackground(badgeBg);

                            LinearLayout badgeTitleRow = new LinearLayout(Floater.sInstance);
                            badgeTitleRow.setOrientation(LinearLayout.HORIZONTAL);
                            badgeTitleRow.setGravity(Gravity.CENTER_VERTICAL);
                            badgeTitleRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            TextView badgeTitle = new TextView(Floater.sInstance);
                            badgeTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            badgeTitle.setText(Strings.StringDecoder.decode("", ""));
                            badgeTitle.setTextColor(Color.parseColor(Strings.StringDecoder.decode("", "")));
                            badgeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.5f);
                            badgeTitle.setTypeface(Typeface.create(Strings.StringDecoder.decode("", ""), Typeface.BOLD));
                            badgeTitleRow.addView(badgeTitle);
                            badgeBox.addView(badgeTitleRow);
                            TextView badgeText = new TextView(Floater.sInstance);
                            badgeText.setText(Strings.StringDecoder.decode("", ""));
                            badgeText.setTextColor(Color.parseColor(Strings.StringDecoder.decode("", "")));
                            badgeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
                            LinearLayout.LayoutParams badgeTextLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            badgeTextLp.setMargins(0, Floater.dpToPx(2), 0, 0);
                            badgeText.setLayoutParams(badgeTextLp);
                            badgeBox.addView(badgeText);

                            homeCard.addView(badgeBox);

                            TextView startButton = new TextView(Floater.sInstance);
                            startButton.setText(Strings.StringDecoder.decode("", ""));
                            startButton.setTextColor(Color.WHITE);
                            startButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
                            startButton.setTypeface(Typeface.create(Strings.StringDecoder.decode("", ""), Typeface.BOLD));
                            startButton.setGravity(Gravity.CENTER);
                            startButton.setPadding(Floater.dpToPx(14), Floater.dpToPx(10), Floater.dpToPx(14), Floater.dpToPx(10));
                            startButton.setShadowLayer(8f, 0, 2f, 0x80000000);
                            startButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            GradientDrawable vipDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                                    Color.parseColor(Strings.StringDecoder.decode("", "")),
                                    Color.parseColor(Strings.StringDecoder.decode("", "")),
                                    Color.parseColor(Strings.StringDecoder.decode("", ""))
                            });
                            vipDrawable.setCornerRadius(Floater.dpToPx(8));
                            vipDrawable.setStroke(Floater.dpToPx(1), 0x44FFFFFF);
                            startButton.setBackground(vipDrawable);

                            startButton.setOnClickListener(new ClickActionListener(floater, startButton, vipDrawable, 0));
                            homeCard.addView(startButton);
                            Floater.sOverlayFrame.addView(homeCard);

                            if (Floater.sTabContainer != null) {
                                String[] tabLabels = {
                                        Strings.StringDecoder.decode("", ""),
                                };
                                int[] tabDrawables = {
                                        R.drawable.ic_tab_home,
                                };
                                for (int ti = 0; ti < tabLabels.length; ti++) {
                                    FrameLayout wrapper = new FrameLayout(Floater.sInstance);
                                    wrapper.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Floater.dpToPx(38)));
                                    ImageView iconView = new ImageView(Floater.sInstance);
                                    FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(Floater.dpToPx(18), Floater.dpToPx(18));
                                    iconLp.gravity = Gravity.CENTER;
                                    iconView.setLayoutParams(iconLp);
                                    iconView.setImageResource(tabDrawables[ti]);
                                    iconView.setColorFilter(Floater.sAccentColor);
                                    iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    View tabIndicator = new View(Floater.sInstance);
                                    FrameLayout.LayoutParams indLp = new FrameLayout.LayoutParams(Floater.dpToPx(3.5f), Floater.dpToPx(16));
                                    indLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                                    tabIndicator.setLayoutParams(indLp);
                                    GradientDrawable indBg = new GradientDrawable();
                                    indBg.setShape(GradientDrawable.RECTANGLE);
                                    indBg.setCornerRadius(Floater.dpToPx(2));
                                    indBg.setColor(Floater.sAccentColor);
                                    tabIndicator.setBackground(indBg);
                                    tabIndicator.setVisibility(ti == 0 ? View.VISIBLE : View.INVISIBLE);
                                    wrapper.addView(iconView);
                                    wrapper.addView(tabIndicator);
                                    Floater.sTabContainer.addView(wrapper);
                                }
                            }
                        }
                    }
                    if (floater.menuView != null) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        WindowManager wm = (WindowManager) Floater.sInstance.getSystemService(Strings.StringDecoder.decode("", ""));
                        if (wm != null) {
                            wm.getDefaultDisplay().getRealMetrics(metrics);
                        } else {
                            metrics = Floater.sInstance.getResources().getDisplayMetrics();
                        }

                        int screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
                        int screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
                        int menuWidth = Math.min(Floater.dpToPx(430), screenWidth - Floater.dpToPx(20));
                        int listHeight = Math.min(Floater.dpToPx(230), screenHeight - Floater.dpToPx(64));

                        ViewGroup.LayoutParams menuLp = floater.menuView.getLayoutParams();
                        if (menuLp != null && menuLp.width != menuWidth) {
                            menuLp.width = menuWidth;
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
                            floater.topParams.width = menuWidth;
                            floater.topParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            if (floater.topParams.x + menuWidth > screenWidth || floater.topParams.x < 0) {
                                floater.topParams.x = Math.max(Floater.dpToPx(10), (screenWidth - menuWidth) / 2);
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
