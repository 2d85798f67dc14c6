package com.dorteren.falckclassroom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorteren.falckclassroom.activities.LoginScreen;
import com.dorteren.falckclassroom.activities.SchedulerCourses;
import com.dorteren.falckclassroom.activities.SplitScreenMenu;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.parse.ParseConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * Helpers for tests against the backend of stubs/backend.sh, which the test command starts.
 */
public class Backend {
    public static final String LEARNER = "student1";
    public static final String SPECIAL_LEARNER = "coach@special.test";
    public static final String[] COURSES = {"C1", "C2", "C3", "C4"};

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    public static LoginScreen launch() throws Exception {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        waitFor("the Parse config", () -> ParseConfig.getCurrentConfig().get("appCoursesContentURL") != null);
        return login;
    }

    /**
     * Signs the student in through LoginScreen and waits until the courses are stored and the
     * welcome dialog is up.
     */
    public static LoginScreen signIn(String student) throws Exception {
        LoginScreen login = launch();
        submit(login, student);
        DatabaseHelper db = new DatabaseHelper(login);
        waitFor("the courses of " + student, () -> {
            for (String course : COURSES) {
                if (!db.schedulecourseRecordAlreadyExist(course)
                        || !new File(login.getDir(course, Context.MODE_PRIVATE), "BigIcon.png").exists()) {
                    return false;
                }
            }
            return db.getInAppPurchaseList().size() == 2;
        });
        idleFor(Duration.ofSeconds(25));
        return login;
    }

    /**
     * Signs the special learner in, taps an active course on SchedulerCourses (0: C1 with video and
     * PDF lessons, 2: C3 with a video only) and opens the course menu it starts, with MyCourse
     * showing the course's sections.
     */
    public static SplitScreenMenu openCourse(int position) throws Exception {
        signIn(SPECIAL_LEARNER);
        SchedulerCourses courses = Robolectric.buildActivity(SchedulerCourses.class).setup().get();
        GridView grid = courses.findViewById(R.id.grid);
        grid.performItemClick(row(grid, position), position, 0);
        Intent menu = shadowOf(courses).getNextStartedActivity();
        return menu(menu);
    }

    public static SplitScreenMenu menu(Intent intent) throws Exception {
        SplitScreenMenu menu = Robolectric.buildActivity(SplitScreenMenu.class, intent).setup().get();
        if (intent.getIntExtra("display", 0) == 0) {
            waitFor("the course sections", () -> sections(menu).getExpandableListAdapter() != null);
        }
        return menu;
    }

    public static ExpandableListView sections(Activity menu) {
        return menu.findViewById(R.id.expandableListView);
    }

    /**
     * The tiles of one section, as MyCourse's list shows them.
     */
    public static GridView tiles(Activity menu, int section) {
        ExpandableListView list = sections(menu);
        return (GridView) list.getExpandableListAdapter().getChildView(section, 0, false, null, list);
    }

    public static View tile(Activity menu, int section, int position) {
        return row(tiles(menu, section), position);
    }

    /**
     * The view an adapter view's adapter makes for the item at the position.
     */
    public static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static void submit(LoginScreen login, String student) {
        ((EditText) login.findViewById(R.id.stud_no)).setText(student);
        login.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * The title of the latest message dialog shown.
     */
    public static String dialogTitle() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView title = shown.get(i).findViewById(R.id.txt_db_title);
            if (title != null) {
                return title.getText().toString();
            }
        }
        return null;
    }

    public static Context appContext() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
