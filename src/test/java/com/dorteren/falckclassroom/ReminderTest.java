/*
 * Exercises chapter reminders end to end: the reminder list reached through SplitScreenMenu, the
 * edit dialog's validation and saving, the alarms it schedules for ReminderServices, what a fired
 * alarm does to the database, notifications and badges, plus the course-expiry, competency and
 * launcher-badge broadcasts. Alarms are read from the shadow AlarmManager and fired by
 * broadcasting the saved intent of their pending operation by hand, because nothing delivers them
 * during a test. State carried between steps lives in DatabaseHelper rows, which the tests read
 * back through getChapter_name.
 */
package com.dorteren.falckclassroom;

import static com.dorteren.falckclassroom.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dorteren.falckclassroom.activities.ReminderList;
import com.dorteren.falckclassroom.activities.SchedulerCourses;
import com.dorteren.falckclassroom.activities.SplitScreenMenu;
import com.dorteren.falckclassroom.controllers.CompetencyReminder;
import com.dorteren.falckclassroom.controllers.CourseReminderServices;
import com.dorteren.falckclassroom.controllers.FileManager;
import com.dorteren.falckclassroom.controllers.ReminderServices;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.model.ReminderModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ReminderTest extends AppTest {

    static ListView reminderList(SplitScreenMenu opened) throws Exception {
        // Reopens SplitScreenMenu with display 3 to reach the reminder list, and waits until its
        // adapter holds the three chapters.
        SplitScreenMenu menu = Backend.menu(new Intent(opened, SplitScreenMenu.class).putExtra("display", 3));
        ListView list = menu.findViewById(android.R.id.list);
        waitFor("the chapters", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return list;
    }

    static Dialog openRow(ListView list) {
        // The click target is the row's rel_list child, and the dialog it opens is the latest one.
        Backend.row(list, 0).findViewById(R.id.rel_list).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static void save(Dialog dialog) {
        dialog.findViewById(R.id.txtSave).performClick();
    }

    /**
     * Alarms set for the given receiver, newest last.
     */
    static List<ShadowAlarmManager.ScheduledAlarm> alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    static Intent alarmFor(Context context, Class<?> receiver) {
        Intent found = null;
        // Keeps the last match in list order, so after rescheduling the intent returned is the
        // last one listed; intents with no component are skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(context)) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(receiver.getName())) {
                found = intent;
            }
        }
        // Fails with the receiver's simple name when nothing matched.
        assertNotNull("an alarm for " + receiver.getSimpleName(), found);
        return found;
    }

    static Notification notification(Context context, int id) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void reminderIsValidatedSavedScheduledEditedAndSwitchedOff() throws Exception {
        SplitScreenMenu menu = Backend.openCourse(0);
        ListView list = reminderList(menu);
        DatabaseHelper db = new DatabaseHelper(menu);

        Dialog dialog = openRow(list);
        assertEquals("Introduction", ((TextView) dialog.findViewById(R.id.txtchptrname)).getText().toString());
        ((Switch) dialog.findViewById(R.id.switchbutton)).setChecked(true);
        // Switching on shows the date field, and saving with no date is refused with a date toast.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtSetDate).getVisibility());
        save(dialog);
        assertEquals(menu.getString(R.string.plzselectDate), ShadowToast.getTextOfLatestToast());

        // The date picker is confirmed and the main looper idled so its callback fills the field;
        // the next save then asks for a time instead.
        dialog.findViewById(R.id.txtSetDate).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.dialog_datepicker)).updateDate(2030, 0, 15);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        save(dialog);
        assertEquals(menu.getString(R.string.plzselecttime), ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.txtTime).performClick();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // A time of 9:05 is stored unpadded as 9:5.
        clock.updateTime(9, 5);
        clock.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(1);
        // Spinner position 1 saves as Daily with main status 1; the expected string joins date,
        // time, frequency and status with spaces.
        save(dialog);
        ReminderModel saved = db.getChapter_name("C1", "101").get(0);
        assertEquals("01.15.2030 9:5 Daily 1", saved.getreminder_date() + " " + saved.getreminder_time() + " "
                + saved.getreminder_frequency() + " " + saved.getremindermain_status());
        Intent alarm = alarmFor(menu, ReminderServices.class);
        // The scheduled ReminderServices alarm carries the chapter id.
        assertEquals("101", alarm.getStringExtra("chapter_id"));

        list = reminderList(menu);
        GradientDrawable button = (GradientDrawable) Backend.row(list, 0).findViewById(R.id.btnrem).getBackground();
        // A saved reminder turns the row's button green.
        assertEquals(Color.rgb(34, 139, 34), button.getColor().getDefaultColor());
        dialog = openRow(list);
        // Reopening shows the saved date and the switch already on.
        assertEquals("01.15.2030", ((TextView) dialog.findViewById(R.id.txtSetDate)).getText().toString());
        assertTrue(((Switch) dialog.findViewById(R.id.switchbutton)).isChecked());
        ((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(2);
        // Spinner position 2 changes both the stored frequency and the rescheduled alarm's
        // frequency extra to Weekly.
        save(dialog);
        assertEquals("Weekly", db.getChapter_name("C1", "101").get(0).getreminder_frequency());
        assertEquals("Weekly", alarmFor(menu, ReminderServices.class).getStringExtra("frequency"));

        dialog = openRow(list);
        ((Switch) dialog.findViewById(R.id.switchbutton)).setChecked(false);
        // Switching off and saving deletes the reminder row.
        save(dialog);
        assertTrue(db.getChapter_name("C1", "101").isEmpty());

        // The list's activity hosts ReminderList in the SplitScreenMenu.CONTENT container.
        ReminderList reminders = (ReminderList) ((Activity) list.getContext()).getFragmentManager()
                .findFragmentById(SplitScreenMenu.CONTENT);
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Reloading the list without a network raises the network dialog.
        reminders.loadPage();
        assertEquals(menu.getString(R.string.network_issue), Backend.dialogTitle());
    }

    @Test
    public void firedReminderNotifiesMarksItTriggeredAndRepeats() throws Exception {
        SplitScreenMenu menu = Backend.openCourse(0);
        DatabaseHelper db = new DatabaseHelper(menu);
        // A Daily reminder with main status 1 is stored directly, and reminderNotification then
        // schedules the alarm found below.
        db.addReminder(new ReminderModel("C1", "1", "101", "Introduction", "01.15.2030", "9:5", "1", "1", "Daily"));
        new FileManager().reminderNotification(menu, db);
        // The alarm count before firing shows that firing schedules exactly one more.
        int before = alarms(menu).size();

        Intent fired = alarmFor(menu, ReminderServices.class);
        // The alarm's saved intent is broadcast by hand and the looper idled so the receiver runs.
        menu.sendBroadcast(fired);
        shadowOf(Looper.getMainLooper()).idle();
        // The notification id travels in the intent's id extra; -1 stands for no extra.
        Notification notification = notification(menu, fired.getIntExtra("id", -1));
        assertEquals("Introduction", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("C1", notification.extras.getString(Notification.EXTRA_TEXT));
        ReminderModel triggered = db.getChapter_name("C1", "101").get(0);
        // Firing sets the main status to 0 and moves the Daily reminder's date forward one day,
        // the same date the new alarm carries as remDate.
        assertEquals("0", triggered.getremindermain_status());
        assertEquals("01.16.2030", triggered.getreminder_date());
        assertEquals(before + 1, alarms(menu).size());
        assertEquals("01.16.2030", alarmFor(menu, ReminderServices.class).getStringExtra("remDate"));

        View intro = Backend.tile(menu, 1, 0);
        // A triggered reminder gives its tile the red badge.
        assertEquals(R.drawable.red, shadowOf(intro.findViewById(R.id.txtBadge).getBackground()).getCreatedFromResId());
        GridView basics = Backend.tiles(menu, 1);
        // Passing the Introduction tile as convertView checks that reusing it for the Guide tile,
        // which has no reminder, hides the badge.
        View guide = basics.getAdapter().getView(1, intro, basics);
        assertEquals("a recycled row drops the reminder badge", View.INVISIBLE, guide.findViewById(R.id.txtBadge).getVisibility());
        // The section header's badge counts that section's reminders, here one.
        View header = Backend.sections(menu).getExpandableListAdapter().getGroupView(1, false, null, Backend.sections(menu));
        assertEquals("1", ((TextView) header.findViewById(R.id.txtbadge)).getText().toString());
    }

    @Test
    public void courseExpiryAndCompetencyAlarmsNotify() throws Exception {
        Backend.signIn(Backend.LEARNER);
        Context app = Backend.appContext();
        // Signing in schedules a CourseReminderServices alarm; broadcasting it posts a
        // notification titled with its course_name extra.
        Intent expiry = alarmFor(app, CourseReminderServices.class);
        app.sendBroadcast(expiry);
        shadowOf(Looper.getMainLooper()).idle();
        Notification course = notification(app, expiry.getIntExtra("id", -1));
        assertEquals(expiry.getStringExtra("course_name"), course.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("This course ends in 5 days.", course.extras.getString(Notification.EXTRA_TEXT));

        // The competency alarm's notification is looked up under id 670 and titled with the app
        // name.
        app.sendBroadcast(alarmFor(app, CompetencyReminder.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.app_name), notification(app, 670).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void activeRemindersReachTheLauncherBadge() throws Exception {
        Backend.launch();
        Context app = Backend.appContext();
        DatabaseHelper db = new DatabaseHelper(app);
        // Two reminders with main status 1 are the active ones the badge counts.
        db.addReminder(new ReminderModel("C1", "1", "101", "Introduction", "01.15.2030", "9:5", "1", "1", "Never"));
        db.addReminder(new ReminderModel("C1", "1", "102", "Guide", "01.15.2030", "9:5", "1", "1", "Never"));
        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher.test";
        // Registers a launcher that resolves the badge intent, so the app has a target for the
        // count.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(badge, launcher);

        Robolectric.buildActivity(SchedulerCourses.class).setup();
        List<Intent> sent = shadowOf((Application) app).getBroadcastIntents();
        // Setting up SchedulerCourses sends the badge broadcast, and the newest one sent carries
        // badge_count 2.
        assertEquals(2, sent.get(sent.size() - 1).getIntExtra("badge_count", -1));
    }
}
