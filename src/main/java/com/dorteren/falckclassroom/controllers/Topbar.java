/*
 * Draws a translucent strip with a Done button at the top edge of an anchor view. show attaches it
 * through VideoControllerView.attach, and it hides itself after the same delay as the controls.
 * setMediaPlayer and setAnchorView must both be called first: without a player show does nothing,
 * and without an anchor attach declines.
 */
package com.dorteren.falckclassroom.controllers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * The bar over the top of the video with its Done button, shown together with the controls.
 */
public class Topbar extends FrameLayout {

    public interface MediaPlayerControl {
        void done();
    }

    private MediaPlayerControl player;
    private ViewGroup anchor;
    /**
     * Posted by attach with a SHOW_TIME ms delay; attach removes any pending copy first, so each
     * show restarts the delay.
     */
    private final Runnable hider = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public Topbar(Context context) {
        super(context);
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        Button doneButton = new Button(context);
        doneButton.setText("Done");
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on setMediaPlayer having been called; the bar only appears once a player
                // is set.
                player.done();
            }
        });
        addView(doneButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT));
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    public void setAnchorView(ViewGroup view) {
        anchor = view;
    }

    public void show() {
        if (player != null) {
            VideoControllerView.attach(this, anchor, Gravity.TOP, hider);
        }
    }
}
