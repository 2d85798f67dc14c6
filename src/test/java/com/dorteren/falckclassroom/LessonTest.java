/*
 * Drives the lesson tiles of an opened course: a downloaded video tile starts VideoPlayer, which
 * resumes from a saved position and uses up credits, a course with no credits gets a dialog
 * instead, and a PDF tile downloads its file and then opens PDFReader. Each test starts from
 * Backend.openCourse(0) and reads results back from the menu's shared preferences, the intents it
 * started and the views of activities built from those intents. The video test needs its steps in
 * order: download, tap, register media info, then build the player, because the shadow player must
 * know the file's duration before it prepares.
 */
package com.dorteren.falckclassroom;

import static com.dorteren.falckclassroom.Backend.dialogTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorteren.falckclassroom.activities.PDFReader;
import com.dorteren.falckclassroom.activities.SplitScreenMenu;
import com.dorteren.falckclassroom.activities.VideoPlayer;
import com.dorteren.falckclassroom.controllers.Topbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class LessonTest extends AppTest {

    @Test
    public void downloadedVideoPlaysFromItsTileAndChargesOneCreditPerViewing() throws Exception {
        SplitScreenMenu menu = Backend.openCourse(0);
        CourseContentTest.downloadVideo(menu);
        // Tile 1,0 is the downloaded Introduction video, so tapping its image starts VideoPlayer
        // rather than another download.
        Backend.tile(menu, 1, 0).findViewById(R.id.item_image).performClick();
        Intent play = shadowOf(menu).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());

        File video = new File(menu.getDir("C1", Context.MODE_PRIVATE), "vd101-Introduction.mp4");
        // The shadow media player gets a 2000 ms duration and no preparation delay for this exact
        // path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(menu, Uri.parse(video.getPath())),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
        // A saved position of 500 ms under the file's name makes playback resume mid-video, which
        // the >= 500 check below confirms.
        prefs.edit().putInt("vd101-Introduction.mp4", 500).apply();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Captures each shadow player as it is created, so its state can still be checked after
        // the activity is destroyed.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> players.add(shadow));
        ActivityController<VideoPlayer> viewing = Robolectric.buildActivity(VideoPlayer.class, play).setup();
        VideoPlayer player = viewing.get();
        // No real surface exists under Robolectric, so the callback is called by hand to start
        // playback.
        player.surfaceCreated(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= 500);

        // From 500 ms, two seconds of clock pass the 2000 ms end, so this viewing completes; by
        // then the counter stored as a string under the course name, and the menu's label, both
        // read 4.
        Backend.idleFor(Duration.ofSeconds(2));
        assertEquals("4", prefs.getString("Fire Safety", ""));
        assertEquals("Credits remaining: 4", ((TextView) menu.findViewById(R.id.txtCredit)).getText().toString());
        View controls = player.findViewById(R.id.videoSurfaceContainer);
        assertEquals(3, ((ViewGroup) controls).getChildCount());
        // Leaving the player charges nothing more; the count stays at 4.
        player.onBackPressed();
        assertEquals("4", prefs.getString("Fire Safety", ""));
        viewing.pause().stop().destroy();
        // Destroying the activity must release its player, leaving the first shadow in END.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        VideoPlayer again = Robolectric.buildActivity(VideoPlayer.class, play).setup().get();
        again.surfaceCreated(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a finished viewing starts again from the beginning", 0, again.getCurrentPosition());
        // A touch on the player shows the top bar, the container's third child.
        again.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ViewGroup bars = again.findViewById(R.id.videoSurfaceContainer);
        Topbar top = (Topbar) bars.getChildAt(2);
        assertEquals(View.VISIBLE, top.getVisibility());
        ((ViewGroup) top).getChildAt(0).performClick();
        // The bar's first child leads back to SplitScreenMenu, and this second viewing has taken
        // the count to 3.
        assertEquals("3", prefs.getString("Fire Safety", ""));
        assertEquals(SplitScreenMenu.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noCreditsLeftShowsTheCreditsDialogInsteadOfPlaying() throws Exception {
        SplitScreenMenu menu = Backend.openCourse(0);
        CourseContentTest.downloadVideo(menu);
        PreferenceManager.getDefaultSharedPreferences(menu).edit().putString("Fire Safety", "0").apply();
        Backend.tile(menu, 1, 0).findViewById(R.id.item_image).performClick();
        // With the counter at "0", the tap shows the credits error dialog and starts no activity.
        assertEquals(menu.getString(R.string.credits_error), dialogTitle());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void pdfLessonOpensInTheBundledViewerAndNoFileOutsideTheCourse() throws Exception {
        SplitScreenMenu menu = Backend.openCourse(0);
        // The first tap on an undownloaded PDF only starts its download into the private C1
        // directory; waitFor polls until the file exists, and the second tap opens it.
        Backend.tile(menu, 0, 0).findViewById(R.id.item_image).performClick();
        File pdf = new File(menu.getDir("C1", Context.MODE_PRIVATE), "hb901-Handbook.pdf");
        Backend.waitFor("the PDF", pdf::exists);
        Backend.tile(menu, 0, 0).findViewById(R.id.item_image).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(PDFReader.class.getName(), open.getComponent().getClassName());
        PDFReader reader = Robolectric.buildActivity(PDFReader.class, open).create().get();
        WebView web = reader.findViewById(R.id.pdfwebview);
        // The reader loads the bundled index.html from assets and passes the downloaded file's
        // file URI as its url parameter.
        assertEquals("file:///android_asset/index.html?url=" + Uri.fromFile(pdf), shadowOf(web).getLastLoadedUrl());
        assertEquals("Course handbook", ((TextView) reader.findViewById(R.id.txt_pdfname)).getText().toString());

        // The same intent with a filename that uses .. to point outside the course directory must
        // make the reader finish during create.
        open.putExtra("filename", "../shared_prefs/x.pdf");
        assertTrue(Robolectric.buildActivity(PDFReader.class, open).create().get().isFinishing());
    }
}
