package com.obmelix.overlay;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Click listener of the overlay's buttons; action 0 is the home page's start button. */
public final class ClickActionListener implements View.OnClickListener {

    /** The start button's colour once running, apart from its idle gradient. */
    static final int RUNNING_COLOR = 0xFF15803D;

    public final Floater floater;
    public final View view;
    public final GradientDrawable drawable;
    public final int action;

    public ClickActionListener(Floater floater, View view, GradientDrawable drawable, int action) {
        this.floater = floater;
        this.view = view;
        this.drawable = drawable;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            Floater.sRunning = true;
            drawable.setColors(new int[]{RUNNING_COLOR, RUNNING_COLOR});
            view.invalidate();
        }
    }
}
