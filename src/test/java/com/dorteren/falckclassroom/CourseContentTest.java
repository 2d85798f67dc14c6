/*
 * Robolectric tests of the course menu that SplitScreenMenu shows after Backend.openCourse signs
 * in and taps a course. They click tiles, the download-all toggle, trash buttons and menu items,
 * then check lesson, quiz and thumbnail files, quiz records, preferences, dialogs and toasts.
 * Downloads run through DownloadShadow, which fetches from the test backend as each request is
 * enqueued, and waitFor keeps idling the main looper until the expected files or messages appear.
 * Video thumbnails need describeVideo to run before the download, because the shadowed metadata
 * retriever only answers for paths given to it.
 */
package com.dorteren.falckclassroom;

import static com.dorteren.falckclassroom.Backend.dialogTitle;
import static com.dorteren.falckclassroom.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ToggleButton;
import android.widget.GridView;
import android.widget.TextView;

import com.dorteren.falckclassroom.activities.Language;
import com.dorteren.falckclassroom.activities.ReminderList;
import com.dorteren.falckclassroom.activities.SchedulerCourses;
import com.dorteren.falckclassroom.activities.SplitScreenMenu;
import com.dorteren.falckclassroom.activities.Store;
import com.dorteren.falckclassroom.activities.StoreScreen;
import com.dorteren.falckclassroom.activities.StoreText;
import com.dorteren.falckclassroom.daos.DatabaseHelper;

import org.junit.Test;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class CourseContentTest extends AppTest {

    @Test
    public void myCourseShowsSectionsWithTilesAndCounter() throws Exception {
        SplitScreenMenu menu = Backend.openCourse(0);
        ExpandableListAdapter sections = Backend.sections(menu).getExpandableListAdapter();
        // C1 has two sections: the documents section at index 0 and a three-tile section at index
        // 1.
        assertEquals(2, sections.getGroupCount());
        View pdfs = sections.getGroupView(0, false, null, Backend.sections(menu));
        assertEquals("Documents", ((TextView) pdfs.findViewById(R.id.address)).getText().toString());
        // The cast requires the header background to be a plain ColorDrawable; any other drawable
        // fails here with ClassCastException.
        assertEquals(Color.rgb(121, 85, 72), ((ColorDrawable) pdfs.findViewById(R.id.relitem_menu).getBackground()).getColor());
        GridView basics = Backend.tiles(menu, 1);
        assertEquals(3, basics.getAdapter().getCount());
        View intro = Backend.row(basics, 0);
        assertEquals("Introduction", ((TextView) intro.findViewById(R.id.item_text)).getText().toString());
        // No lesson is on disk yet; the three matches the three lesson files that
        // downloadAllFetchesEveryLessonWithItsQuiz expects.
        assertEquals("Downloaded 0 of 3",
                ((TextView) menu.findViewById(R.id.txtdownloadcount)).getText().toString());
    }

    @Test
    public void downloadingAVideoLessonBringsItsFileThumbnailAndQuiz() throws Exception {
        SplitScreenMenu menu = Backend.openCourse(0);
        downloadVideo(menu);
        // length() is 0 for a missing file, so this one check covers both that the thumbnail
        // exists and that it is not empty.
        assertTrue(new File(menu.getExternalFilesDir("C1"), "thumb_vd101-Introduction.png").length() > 0);
    }

    /**
     * The sample video as the media framework would read it, for its thumbnail.
     */
    static void describeVideo(Context context, String course) {
        // The path is under the course's external files dir, and the shadow retriever answers only
        // for the exact path string registered.
        String video = new File(context.getExternalFilesDir(course), "vd101-Introduction.mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The single frame sits at 1,000,000 microseconds, one second into the 2000 ms clip, and
        // is 64 by 64 like the registered size.
        ShadowMediaMetadataRetriever.addFrame(video, 1000000, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
    }

    /**
     * Downloads the video lesson of C1 from its tile.
     */
    static void downloadVideo(SplitScreenMenu menu) throws Exception {
        describeVideo(menu, "C1");
        // Tile 0 of section 1 is the Introduction video; clicking its image starts the download.
        Backend.tile(menu, 1, 0).findViewById(R.id.item_image).performClick();
        File dir = menu.getDir("C1", Context.MODE_PRIVATE);
        // The lesson and its quiz land in the course's private dir, not in the external one that
        // holds thumbnails.
        waitFor("the lesson and its quiz", () -> new File(dir, "vd101-Introduction.mp4").exists()
                && new File(dir, "vd101-Introduction.json").exists());
        // The quiz record is keyed by 101, the number in the lesson's file name.
        assertTrue(new DatabaseHelper(menu).quizRecordAlreadyExist("101"));
    }

    @Test
    public void downloadingAPdfLessonBringsItsThumbnail() throws Exception {
        SplitScreenMenu menu = Backend.openCourse(0);
        // Tile 0 of section 0 is the handbook PDF; no metadata is registered for it, yet a
        // non-empty thumbnail is still expected.
        Backend.tile(menu, 0, 0).findViewById(R.id.item_image).performClick();
        waitFor("the PDF", () -> new File(menu.getDir("C1", Context.MODE_PRIVATE), "hb901-Handbook.pdf").exists());
        assertTrue(new File(menu.getExternalFilesDir("C1"), "thumb_hb901-Handbook.png").length() > 0);
    }

    @Test
    public void failedDownloadShowsItsReasonAndClearsTheFlags() throws Exception {
        SplitScreenMenu menu = Backend.openCourse(0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
        // Points the stored download location at a local address where the test expects the
        // connection to fail. DownloadShadow reports a thrown connection error as
        // ERROR_HTTP_DATA_ERROR, matching the data-error message asserted below.
        prefs.edit().putString("filepath", "http://127.0.0.1:9/").apply();
        Backend.tile(menu, 1, 0).findViewById(R.id.item_image).performClick();
        waitFor("the failure dialog", () -> menu.getString(R.string.download_failed).equals(dialogTitle()));
        assertEquals(menu.getString(R.string.http_data_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_db_msg)).getText().toString());
        // After the failure, both download flags must read "0" again.
        assertEquals("0", prefs.getString("single_download", ""));
        assertEquals("0", prefs.getString("download_all", ""));

        // Now a path that the backend answers with a non-200 status; DownloadShadow uses that
        // status as the reason, and the http_error message is expected.
        prefs.edit().putString("filepath", "http://127.0.0.1:8088/missing/").apply();
        // Clears the shown-dialog list. dialogTitle scans from the newest dialog, and the first
        // failure dialog has the same title, so without this the wait would pass at once.
        ShadowDialog.reset();
        Backend.tile(menu, 1, 0).findViewById(R.id.item_image).performClick();
        waitFor("the not-found dialog", () -> menu.getString(R.string.download_failed).equals(dialogTitle()));
        assertEquals(menu.getString(R.string.http_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_db_msg)).getText().toString());
    }

    @Test
    public void downloadWithoutNetworkShowsNetworkDialog() throws Exception {
        SplitScreenMenu menu = Backend.openCourse(0);
        View intro = Backend.tile(menu, 1, 0);
        // A null active network makes ConnectivityManager report no connection.
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        intro.findViewById(R.id.item_image).performClick();
        // There is no waitFor here, so the dialog must already be up when the click returns.
        assertEquals(menu.getString(R.string.network_issue), dialogTitle());
    }

    @Test
    public void downloadAllFetchesEveryLessonWithItsQuiz() throws Exception {
        SplitScreenMenu menu = Backend.openCourse(0);
        // Download-all includes the C1 video, so its metadata is registered first.
        describeVideo(menu, "C1");
        ToggleButton all = menu.findViewById(R.id.txtdownload_all);
        all.performClick();
        File dir = menu.getDir("C1", Context.MODE_PRIVATE);
        // The toast marks the end of the lesson downloads; the quiz files are awaited separately
        // below.
        waitFor("all lessons", () -> "All Videos are downloaded".equals(ShadowToast.getTextOfLatestToast()));
        for (String file : new String[]{"hb901-Handbook.pdf", "vd101-Introduction.mp4", "pd102-Guide.pdf"}) {
            assertTrue(file, new File(dir, file).exists());
        }
        waitFor("the quizzes", () -> new File(dir, "pd102-Guide.json").exists() && new File(dir, "hb901-Handbook.json").exists());
        // This throws JSONException, failing the test, unless the stored quiz is one valid JSON
        // object.
        new JSONObject(new String(Files.readAllBytes(new File(dir, "hb901-Handbook.json").toPath()), "UTF-8"));
        assertTrue(new DatabaseHelper(menu).quizRecordAlreadyExist("901"));
        assertFalse(all.isChecked());
        // The default "x" tells a missing key apart from one stored as empty; the preference must
        // be present and empty.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(menu).getString("course_download_all", "x"));
    }

    @Test
    public void downloadAllSaysSoWhenEveryLessonIsOnDisk() throws Exception {
        SplitScreenMenu menu = Backend.openCourse(2);
        describeVideo(menu, "C3");
        ((ToggleButton) menu.findViewById(R.id.txtdownload_all)).performClick();
        waitFor("the video", () -> "All Videos are downloaded".equals(ShadowToast.getTextOfLatestToast()));
        // A new SplitScreenMenu is built over the same course once the video is on disk;
        // Backend.menu waits for its sections because the intent has no display extra.
        SplitScreenMenu again = Backend.menu(new Intent(menu, SplitScreenMenu.class));
        ToggleButton all = again.findViewById(R.id.txtdownload_all);
        all.performClick();
        // With nothing left to fetch, the toast appears during the click itself and the toggle
        // drops back to unchecked.
        assertEquals(again.getString(R.string.all_downloaded), ShadowToast.getTextOfLatestToast());
        assertFalse(all.isChecked());
    }

    @Test
    public void downloadAllCountsAndFetchesTheLastLessonOfACourseWithoutAFinalQuiz() throws Exception {
        SplitScreenMenu opened = Backend.openCourse(2);
        File manifest = new File(opened.getDir("C3", Context.MODE_PRIVATE), "Manifest.json");
        JSONObject course = new JSONObject(new String(Files.readAllBytes(manifest.toPath()), "UTF-8"));
        // Rewrites C3's stored manifest with the second chapter of the first section removed; the
        // menu built next reads the edited file and counts one lesson.
        course.getJSONArray("section").getJSONObject(0).getJSONArray("chapter").remove(1);
        Files.write(manifest.toPath(), course.toString().getBytes("UTF-8"));
        SplitScreenMenu menu = Backend.menu(new Intent(opened, SplitScreenMenu.class));
        assertEquals("Downloaded 0 of 1", ((TextView) menu.findViewById(R.id.txtdownloadcount)).getText().toString());
        describeVideo(menu, "C3");
        ((ToggleButton) menu.findViewById(R.id.txtdownload_all)).performClick();
        // Download-all must still fetch the remaining video.
        waitFor("the video", () -> new File(menu.getDir("C3", Context.MODE_PRIVATE), "vd101-Introduction.mp4").exists());
    }

    @Test
    public void trashDeletesTheLessonItsQuizAndThumbnail() throws Exception {
        SplitScreenMenu menu = Backend.openCourse(0);
        downloadVideo(menu);
        GridView basics = Backend.tiles(menu, 1);
        // Builds the position-2 tile by handing the adapter the Introduction tile's view to
        // recycle.
        View finalQuiz = basics.getAdapter().getView(2, Backend.tile(menu, 1, 0), basics);
        // Each content1 press opens a confirm dialog, and its OK button is pressed next.
        finalQuiz.findViewById(R.id.content1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        View intro = Backend.tile(menu, 1, 0);
        intro.findViewById(R.id.content1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        File dir = menu.getDir("C1", Context.MODE_PRIVATE);
        assertFalse(new File(dir, "vd101-Introduction.mp4").exists());
        assertFalse(new File(dir, "vd101-Introduction.json").exists());
        assertFalse(new File(menu.getExternalFilesDir("C1"), "thumb_vd101-Introduction.png").exists());
        assertFalse(new DatabaseHelper(menu).quizRecordAlreadyExist("101"));
        // The tile's image must switch back to the download icon, checked through the resource id
        // the drawable was made from.
        assertEquals(R.drawable.downloadicon,
                shadowOf(((ImageView) intro.findViewById(R.id.item_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void menuShowsCreditsAndTheChosenScreen() throws Exception {
        SplitScreenMenu menu = Backend.openCourse(0);
        assertEquals("Credits remaining: 5", ((TextView) menu.findViewById(R.id.txtCredit)).getText().toString());
        ExpandableListView sections = Backend.sections(menu);
        ((ToggleButton) menu.findViewById(R.id.toggleCollapsExpand)).performClick();
        // The first press expands both sections, and the second press collapses both.
        assertTrue(sections.isGroupExpanded(0) && sections.isGroupExpanded(1));
        ((ToggleButton) menu.findViewById(R.id.toggleCollapsExpand)).performClick();
        assertFalse(sections.isGroupExpanded(0) || sections.isGroupExpanded(1));

        menu.findViewById(R.id.btnStore).performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        // The store button reopens SplitScreenMenu with display 4, so Backend.menu builds it
        // without waiting for sections.
        assertEquals(4, store.getIntExtra("display", 0));
        SplitScreenMenu storeMenu = Backend.menu(store);
        assertTrue(content(storeMenu) instanceof Store);
        // Store mode fills two containers: CONTENT with Store and STORE_TEXT with StoreText.
        assertTrue(storeMenu.getFragmentManager().findFragmentById(SplitScreenMenu.STORE_TEXT) instanceof StoreText);
        assertTrue(content(Backend.menu(new Intent(menu, SplitScreenMenu.class).putExtra("display", 3))) instanceof ReminderList);

        // clickMenuItem takes the item id; 6 shows Language and 5 shows StoreScreen in the content
        // container.
        shadowOf(storeMenu).clickMenuItem(6);
        assertTrue(content(storeMenu) instanceof Language);
        shadowOf(storeMenu).clickMenuItem(5);
        assertTrue(content(storeMenu) instanceof StoreScreen);

        menu.onBackPressed();
        // Back from the course menu leads to an explicit start of SchedulerCourses.
        assertEquals(SchedulerCourses.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    static Fragment content(SplitScreenMenu menu) {
        // Fragment transactions commit on the main looper, so idling first lets the lookup see the
        // fragment that the last click or start chose.
        shadowOf(Looper.getMainLooper()).idle();
        return menu.getFragmentManager().findFragmentById(SplitScreenMenu.CONTENT);
    }
}
