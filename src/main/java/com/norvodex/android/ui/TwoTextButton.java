package com.norvodex.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that draws a second, short text (an option's number) at its left edge.
 */
public class TwoTextButton extends Button {
    private String alternateText = "";

    public TwoTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlternateText(String text) {
        alternateText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getPaint().setColor(getCurrentTextColor());
        canvas.drawText(alternateText, getTextSize(), getBaseline(), getPaint());
    }
}
