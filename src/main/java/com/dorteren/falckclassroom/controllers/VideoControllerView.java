/*
 * Builds a bottom strip of play/pause button, seek bar and time text over an anchor view, wired to
 * a MediaPlayerControl the caller supplies. Each show call reads the player's state into the
 * widgets again and restarts a hide timer. User input on the button or seek bar acts on the player
 * and then calls show again. The static attach helper is shared with Topbar, so both bars add
 * themselves to the anchor once and hide after the same delay.
 */
package com.dorteren.falckclassroom.controllers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Play/pause, seek bar and position shown over the bottom of the video for a few seconds.
 */
public class VideoControllerView extends FrameLayout {

    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();
    }

    /**
     * Milliseconds a bar stays visible after its last show.
     */
    static final int SHOW_TIME = 3000;
    private MediaPlayerControl player;
    private ViewGroup anchor;
    final Button pauseButton;
    final SeekBar progress;
    final TextView time;
    private final Runnable hider = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.argb(200, 0, 0, 0));
        pauseButton = new Button(context);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A playing player that cannot pause is left playing.
                if (player.isPlaying()) {
                    if (player.canPause()) {
                        player.pause();
                    }
                } else {
                    player.start();
                }
                show();
            }
        });
        progress = new SeekBar(context);
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
                // show sets the progress itself, so only changes made by the user seek the player.
                if (fromUser) {
                    player.seekTo(position);
                    show();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        time = new TextView(context);
        time.setTextColor(Color.WHITE);
        bar.addView(pauseButton);
        // Width 0 with weight 1 makes the seek bar take whatever space the button and time text
        // leave.
        bar.addView(progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(time);
        addView(bar);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    public void setAnchorView(ViewGroup view) {
        anchor = view;
    }

    /**
     * Shows the controls with the player's state; they hide again after SHOW_TIME ms.
     */
    public void show() {
        // The widgets are only refreshed when a player is set and the bar could be attached.
        if (player == null || !attach(this, anchor, Gravity.BOTTOM, hider)) {
            return;
        }
        pauseButton.setText(player.isPlaying() ? "Pause" : "Play");
        progress.setEnabled(player.canSeekBackward() || player.canSeekForward());
        progress.setMax(player.getDuration());
        progress.setProgress(player.getCurrentPosition());
        // Buffered part of the track in ms: a 200000 ms track at 40 percent gives 80000.
        progress.setSecondaryProgress(player.getDuration() * player.getBufferPercentage() / 100);
        time.setText(format(player.getCurrentPosition()) + " / " + format(player.getDuration()));
    }

    /**
     * Puts a bar over the anchor at the given edge and shows it for SHOW_TIME ms; false while there
     * is no anchor yet.
     */
    static boolean attach(FrameLayout bar, ViewGroup anchor, int gravity, Runnable hider) {
        if (anchor == null) {
            return false;
        }
        // The bar is added only the first time, so later calls reuse the view already in the
        // anchor.
        if (bar.getParent() == null) {
            anchor.addView(bar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        }
        bar.setVisibility(View.VISIBLE);
        // Removing the pending hider first means the bar hides SHOW_TIME ms after the last call,
        // not the first.
        bar.removeCallbacks(hider);
        bar.postDelayed(hider, SHOW_TIME);
        return true;
    }

    /**
     * Whole seconds shown as minutes and two-digit seconds: 125400 ms gives 125 s and prints 2:05.
     */
    private static String format(int millis) {
        int seconds = millis / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
