package com.dorteren.falckclassroom.controllers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count badge drawn on the badge text view of a layout: green by default, in any colour set.
 */
public class BadgeView {
    private static final int[] POSITIONS = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER};
    private final TextView target;
    private final GradientDrawable background = new GradientDrawable();

    public BadgeView(Context context, View target) {
        this.target = (TextView) target;
        background.setCornerRadius(10 * context.getResources().getDisplayMetrics().density);
        background.setColor(Color.rgb(34, 139, 34));
    }

    public void setText(String text) {
        target.setText(text);
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
    }

    /**
     * 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre of the frame around the
     * badge.
     */
    public void setBadgePosition(int position) {
        if (target.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) target.getLayoutParams()).gravity = POSITIONS[position - 1];
            target.requestLayout();
        }
    }

    public void show() {
        target.setBackground(background);
        target.setTextColor(Color.WHITE);
        target.setPadding(12, 2, 12, 2);
        target.setVisibility(View.VISIBLE);
    }

    public void hide() {
        target.setVisibility(View.GONE);
    }
}
