/*
 * Checks the screens around a learner's schedule: SchedulerCourses tiles before and during their
 * dates, HomeActivity's grid, SettingPage's elective groups and WelcomeScreen's pager and tabs.
 * Most tests sign in through Backend first; LEARNER's first course lies before its dates, while
 * SPECIAL_LEARNER's is active. Navigation is checked with startedActivity, which consumes one
 * started intent per call. Two tests share the download-conflict check: with GettingStarted at 1
 * and course_download_all naming C2, a course tap waits behind a dialog, and its OK clears
 * course_download_all to an empty string before opening the course.
 */
package com.dorteren.falckclassroom;

import static com.dorteren.falckclassroom.Backend.dialogTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteren.falckclassroom.activities.HomeActivity;
import com.dorteren.falckclassroom.activities.SchedulerCourses;
import com.dorteren.falckclassroom.activities.SettingPage;
import com.dorteren.falckclassroom.activities.SplitScreenMenu;
import com.dorteren.falckclassroom.activities.WelcomeScreen;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.model.CompetencySchedulerDetails;
import com.dorteren.falckclassroom.model.CourseModel;
import com.dorteren.falckclassroom.model.ReminderModel;
import com.dorteren.falckclassroom.utils.Const;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScheduleScreensTest extends AppTest {

    static String startedActivity(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Null when nothing was started; each call consumes the next started intent.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void coursesBeforeTheirDatesAreFadedAndShowTheirDates() throws Exception {
        Backend.signIn(Backend.LEARNER);
        SchedulerCourses screen = Robolectric.buildActivity(SchedulerCourses.class).setup().get();
        GridView grid = screen.findViewById(R.id.grid);
        // LEARNER's schedule yields four course tiles.
        assertEquals(4, grid.getAdapter().getCount());
        View first = Backend.row(grid, 0);
        assertEquals("Fire Safety", ((TextView) first.findViewById(R.id.txt_iadc)).getText().toString());
        // A course before its start is drawn at half opacity, and tapping it starts nothing.
        assertEquals(0.5f, first.findViewById(R.id.tileView).getAlpha(), 0.001);

        grid.performItemClick(first, 0, 0);
        assertNull(startedActivity(screen));

        first.findViewById(R.id.img_info).performClick();
        // The expected dialog text is rebuilt from C1's stored dates, so the test does not depend
        // on their values.
        CompetencySchedulerDetails dates = new DatabaseHelper(screen).getCourseDate("C1").get(0);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txt_db_msg);
        assertEquals("Course Start Date: " + dates.getStartDate() + "\nCourse End Date: " + dates.getEndDate(),
                message.getText().toString());
    }

    @Test
    public void activeCourseShowsBadgeAndOpensItsMenu() throws Exception {
        Backend.signIn(Backend.SPECIAL_LEARNER);
        DatabaseHelper db = new DatabaseHelper(Backend.appContext());
        // One stored reminder for C1 gives the tile badge its count of 1.
        db.addReminder(new ReminderModel("C1", "1", "101", "Introduction", "01.01.2030", "9:0", "1", "1", "Never"));
        SchedulerCourses screen = Robolectric.buildActivity(SchedulerCourses.class).setup().get();
        GridView grid = screen.findViewById(R.id.grid);
        View first = Backend.row(grid, 0);
        // For an active course the fading overlay is hidden.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.tileView).getVisibility());
        TextView badge = first.findViewById(R.id.txtSchedulerBadge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        grid.performItemClick(first, 0, 0);
        assertEquals(SplitScreenMenu.class.getName(), startedActivity(screen));
        // Opening sets the static Const.coursefullname and the course_name preference to C1.
        assertEquals("Fire Safety", Const.coursefullname);
        assertEquals("C1", PreferenceManager.getDefaultSharedPreferences(screen).getString("course_name", ""));

        // course_download_all names C2 while C1 is tapped, so the tap waits behind the downloading
        // dialog until OK.
        PreferenceManager.getDefaultSharedPreferences(screen).edit()
                .putString("GettingStarted", "1").putString("course_download_all", "C2_1").apply();
        grid.performItemClick(first, 0, 0);
        Dialog conflict = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.downloading),
                ((TextView) conflict.findViewById(R.id.txt_db_msg)).getText().toString());
        assertNull(startedActivity(screen));
        conflict.findViewById(R.id.btn_ok).performClick();
        assertEquals(SplitScreenMenu.class.getName(), startedActivity(screen));
        // OK clears the conflicting download marker to an empty string.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(screen).getString("course_download_all", null));

        // The settings action opens SettingPage.
        shadowOf(screen).clickMenuItem(R.id.action_setting);
        assertEquals(SettingPage.class.getName(), startedActivity(screen));
    }

    @Test
    public void enablingAnElectiveGroupSchedulesItFromToday() throws Exception {
        Backend.signIn(Backend.LEARNER);
        SettingPage page = Robolectric.buildActivity(SettingPage.class).setup().get();
        ListView list = page.findViewById(R.id.lst_group_name);
        assertEquals("Enable Elective", list.getAdapter().getItem(0));
        // Tapping Enable Elective schedules the group's courses: the first starts today and the
        // second starts the day after the first ends.
        list.performItemClick(null, 0, 0);
        assertEquals("Your Elective  is now Enabled", ShadowToast.getTextOfLatestToast());
        List<CompetencySchedulerDetails> courses = new DatabaseHelper(page).getAllCompetencySchedulerDetailsWithGroupName("Elective");
        String today = new SimpleDateFormat("MM.dd.yyyy").format(new Date());
        assertEquals(today, courses.get(0).getStartDate());
        assertEquals("day after C3 ends", nextDay(courses.get(0).getEndDate()), courses.get(1).getStartDate());
        // A second tap is refused with the already-enabled toast.
        list.performItemClick(null, 0, 0);
        assertEquals("Your Elective is already Enabled", ShadowToast.getTextOfLatestToast());
    }

    static String nextDay(String date) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("MM.dd.yyyy");
        // Adding 36 hours to a parsed midnight lands at noon of the next day, so even a 23 or 25
        // hour day at a clock change still formats to the next date.
        return format.format(new Date(format.parse(date).getTime() + 36L * 3600 * 1000));
    }

    @Test
    public void settingPageWithoutElectiveGroupsShowsNotice() {
        // Without a sign-in there are no elective groups, so the notice shows.
        SettingPage page = Robolectric.buildActivity(SettingPage.class).setup().get();
        TextView notice = page.findViewById(R.id.txtNotice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("You do not have any course to enable", notice.getText().toString());
    }

    @Test
    public void homeGridOpensScheduleAndCoursesAndBackTwiceLeaves() throws Exception {
        Backend.signIn(Backend.LEARNER);
        new DatabaseHelper(Backend.appContext()).addCourse(new CourseModel("C1", "Fire Safety", "BigIcon.png", "en", "course"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.grid);
        // After sign-in with one catalogue course, the home grid shows two tiles: the schedule and
        // the course.
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(Backend.row(grid, 0), 0, 0);
        Intent schedule = shadowOf(home).getNextStartedActivity();
        assertEquals(SchedulerCourses.class.getName(), schedule.getComponent().getClassName());
        // The schedule tile passes the schedule id as competencySchedulerID.
        assertEquals("L100", schedule.getStringExtra("competencySchedulerID"));

        grid.performItemClick(Backend.row(grid, 1), 1, 0);
        assertEquals(SplitScreenMenu.class.getName(), startedActivity(home));

        PreferenceManager.getDefaultSharedPreferences(home).edit()
                .putString("GettingStarted", "1").putString("course_download_all", "C2_1").apply();
        // The same download-conflict path as on SchedulerCourses: nothing starts until OK.
        grid.performItemClick(Backend.row(grid, 1), 1, 0);
        assertNull(startedActivity(home));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(SplitScreenMenu.class.getName(), startedActivity(home));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(home).getString("course_download_all", null));

        // The first back press starts nothing; the second starts the launcher home intent.
        home.onBackPressed();
        assertNull(startedActivity(home));
        home.onBackPressed();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void homeGridShowsTheActiveCourseIconOnTheScheduleBehindACourse() throws Exception {
        // With C9 added before sign-in, the schedule tile sits at index 1, labelled with its id
        // L100 and given an icon background.
        new DatabaseHelper(Backend.appContext()).addCourse(new CourseModel("C9", "Rescue", "BigIcon.png", "en", "course"));
        Backend.signIn(Backend.SPECIAL_LEARNER);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.grid);
        assertEquals("L100", ((TextView) Backend.row(grid, 1).findViewById(R.id.txt_iadc)).getText().toString());
        assertNotNull(Backend.row(grid, 1).findViewById(R.id.img_iadc).getBackground());
    }

    @Test
    public void welcomePagerAndTabsStayInStep() {
        WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.pager);
        // Three pages; moving the pager selects the matching action bar tab, and selecting a tab
        // moves the pager.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertEquals(2, welcome.getActionBar().getSelectedNavigationIndex());
        welcome.getActionBar().getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
    }
}
