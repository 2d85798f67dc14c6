/*
 * Plays one downloaded course video full screen and charges a view credit when the viewing ends.
 * onCreate finds the file inside a private directory named after the stored course and hands it to
 * a MediaPlayer. Once the surface exists, surfaceCreated prepares the player asynchronously, and
 * onPrepared attaches the on-screen controls, seeks to the saved position and starts playback. The
 * position is written to preferences under the file name on pause and read back on create and
 * resume. Completion, back, the top bar's done action and leaving after two pauses can each call
 * creditDeduct, and the static counters videocompleted and count decide whether a deduction
 * happens.
 */
package com.dorteren.falckclassroom.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dorteren.falckclassroom.FalckClassroomApp;
import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.controllers.Topbar;
import com.dorteren.falckclassroom.controllers.VideoControllerView;
import com.dorteren.falckclassroom.utils.Const;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;

/**
 * Acts as the control backend for both the bottom controller and the top bar: their
 * MediaPlayerControl calls land here and are forwarded to the one player.
 */
public class VideoPlayer extends Activity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl, Topbar.MediaPlayerControl {
    MediaPlayer player;
    VideoControllerView controller;
    Topbar topbar;
    String video;
    File fileWithinMyDir;
    Tracker tracker;
    /**
     * Static, so the value outlives this activity instance and is shared by every VideoPlayer. It
     * is 0 until a playback completes and then 1, which stops onCompletion, onBackPressed, done
     * and onUserLeaveHint from charging a second credit for the same viewing.
     */
    static int videocompleted = 0;
    SharedPreferences preferences;
    /**
     * Millisecond offset that onPrepared seeks to. It is loaded from preferences keyed by the
     * video file name and is 0 when nothing was saved.
     */
    int startPosition = 0;
    /**
     * Static count of pause() calls from the controls. onUserLeaveHint charges a credit when it is
     * exactly 2, and back and done lower it by one without going below zero.
     */
    static int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        getActionBar().hide();
        // The file name from the starting intent is also the preferences key for the saved
        // position and for the PAUSED flag.
        video = getIntent().getStringExtra("filename");
        //Get the tracker
        tracker = ((FalckClassroomApp) getApplication()).getTracker(FalckClassroomApp.TrackerName.APP_TRACKER);
        preferences = PreferenceManager.getDefaultSharedPreferences(VideoPlayer.this);

        String course_name = preferences.getString("course_name", "");
        startPosition = preferences.getInt(video, 0);
        try {
            // getDir returns an app-private directory named after the course, creating it if
            // needed, and the video is looked up inside it by its file name.
            File pathname = getDir(course_name, Context.MODE_PRIVATE);

            fileWithinMyDir = new File(pathname, video);
            VideoView videoSurface = (VideoView) findViewById(R.id.videoSurface);
            SurfaceHolder videoHolder = videoSurface.getHolder();
            // Registering this activity as the surface callback drives preparation, because
            // surfaceCreated is where the display is attached and prepareAsync is called.
            videoHolder.addCallback(this);

            player = new MediaPlayer();
            controller = new VideoControllerView(this);
            topbar = new Topbar(this);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The File's path string is parsed as the URI of the data source.
            player.setDataSource(VideoPlayer.this, Uri.parse(fileWithinMyDir + ""));
            player.setOnPreparedListener(this);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }


        // Runs when playback reaches the end. It logs the finish to analytics, charges a credit
        // only for the first completion, rewinds, and shows both control bars so the user can
        // replay or leave.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mpp) {

                // Send a screen view.
                tracker.send(new HitBuilders.ScreenViewBuilder().build());

                //Send Action hit.
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("PlayAnimationScreenView")
                        .setAction("Animation Finish")
                        .setLabel(video)
                        .build());

                if (videocompleted == 0) {
                    try {
                        creditDeduct();

                        videocompleted++;

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }

                // The next viewing starts from the beginning, not from the saved end.
                player.seekTo(0);

                controller.show();

                topbar.show();
            }
        });
    }

    /**
     * Implement VideoControllerView.MediaPlayerControl
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        // No buffering progress is reported, so the controller always gets 0.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override

    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void pause() {
        player.pause();
        count++;
    }

    @Override
    public void seekTo(int i) {
        player.seekTo(i);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        controller.show();
        topbar.show();
        // Shows both bars on any touch, then returns false so the touch is reported as not
        // consumed.
        return false;
    }

    // Implement SurfaceHolder.Callback
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // The display is set before preparing so frames render on this surface. prepareAsync
            // returns at once and playback continues in onPrepared.
            player.setDisplay(surfaceHolder);
            player.setOnPreparedListener(this);
            player.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        try {
            player.stop();
        } catch (IllegalStateException e) {
            // already released in onDestroy
            e.printStackTrace();
        }
    }

    // Implement MediaPlayer.OnPreparedListener
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Binding the controls only after preparation means their queries, such as getDuration, go
        // to a prepared player.
        controller.setMediaPlayer(this);
        topbar.setMediaPlayer(this);
        controller.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));
        topbar.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));
        // Resumes at startPosition: 45000 ms saved on an earlier pause restarts 45 seconds in, and
        // 0 starts from the beginning.
        player.seekTo(startPosition);
        player.start();
    }

    @Override
    protected void onUserLeaveHint() {

        // Leaving the app after exactly two pauses of an unfinished video charges one credit and
        // subtracts 2 from count, so the next charge needs two more pauses.
        if (count == 2 && videocompleted < 1) {
            try {
                creditDeduct();

                count = count - 2;

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        super.onUserLeaveHint();
    }

    @Override
    public void onBackPressed() {
        // A completed viewing was already charged in onCompletion, so back only clears the flag
        // for the next video. Otherwise leaving early logs the back tap and charges a credit.
        if (videocompleted > 0) {
            videocompleted = 0;
        } else {
            //Send Action hit.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("PlayAnimationScreenView")
                    .setAction("Back Button Tapped")
                    .setLabel(video)
                    .build());
            try {
                creditDeduct();
                videocompleted = 0;

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }


        // Lowers the pause count by one, stopping at zero.
        if (count == 0) {
            count = 0;
        } else {
            count = count - 1;
        }
        super.onBackPressed();
        finish();
    }

    /**
     * Reads the remaining-view count, stored as a string under Const.coursefullname, subtracts one
     * and writes it back, so "5" becomes "4". It then reports the use and the new remaining count
     * to analytics. If the stored value is not an integer, parseInt throws, the catch skips the
     * write and the events, and nothing changes.
     */
    public void creditDeduct() {
        try {
            SharedPreferences mPrefsAvdTrack = PreferenceManager
                    .getDefaultSharedPreferences(VideoPlayer.this);
            SharedPreferences.Editor editor = mPrefsAvdTrack.edit();
            String fullname = mPrefsAvdTrack.getString(Const.coursefullname, "");
            int vsd_view = 1;
            String truth = String.valueOf(Integer.parseInt(fullname) - vsd_view);

            editor.putString(Const.coursefullname, truth);
            // apply writes to disk in the background, but the in-memory preference value changes
            // at once.
            editor.apply();


            // Send a screen view.
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            //Send Action hit.
            tracker.send(new HitBuilders.EventBuilder().setCategory("ViewCounterManager")
                    .setAction("Views Used").setLabel("1").build());

            // Send a screen view.
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            //Send Action hit.
            tracker.send(new HitBuilders.EventBuilder().setCategory("ViewCounterManager")
                    .setAction("Remaining Views").setLabel(truth).build());


            TrackCredits.getInstance().getData();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the top bar's finish action. It charges a credit unless the video already
     * completed, lowers the pause count as back does, and opens SplitScreenMenu without finishing
     * this activity.
     */
    @Override
    public void done() {
        if (videocompleted > 0) {
            Log.d("", "video completed");
        } else {
            creditDeduct();
            videocompleted = 0;
        }

        if (count == 0) {
            count = 0;
        } else {
            count = count - 1;
        }
        startActivity(new Intent(this, SplitScreenMenu.class));
    }

    @Override
    public void onPause() {
        try {

            // super.onPause is called on every path, including the null-player and exception
            // paths, because Android throws SuperNotCalledException if it is skipped.
            if (player == null) {
                Log.d("Video paused", "");
                super.onPause();
                return;
            }
            player.pause();
            Log.d("Video paused", "");
            // Saves where playback stopped and marks the video as paused, so onResume and the next
            // onCreate start from this position.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(video, player.getCurrentPosition());
            editor.putBoolean("PAUSED" + video, true);
            editor.apply();
            super.onPause();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            super.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player's resources when the activity is destroyed.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Log.d("", "onResume called");
        super.onResume();
        try {
            if (player == null) {
                super.onResume();
            }
            super.onResume();
            // Only a video that onPause marked as paused reloads its saved position into
            // startPosition for the next onPrepared.
            if (preferences.getBoolean("PAUSED" + video, false)) {
                startPosition = preferences.getInt(video, 0);
                Log.d("", "Seek to last position:" + startPosition);
            }
            player.setDataSource(VideoPlayer.this, Uri.parse(fileWithinMyDir + ""));
            try {
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }


    }
}
