/*
 * Handles a chapter-reminder alarm. It posts the notification, works out the next occurrence from
 * the frequency extra and re-arms the alarm for it. It then writes the new date back through
 * DatabaseHelper and refreshes the launcher badge. Its static notify helper is shared with the
 * other reminder receivers.
 */
package com.dorteren.falckclassroom.controllers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorteren.falckclassroom.FalckClassroomApp;
import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.activities.LoginScreen;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.model.ReminderModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Fires a chapter reminder: notifies, marks the reminder triggered and, for a repeating one, sets
 * the alarm for its next date.
 */
public class ReminderServices extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id serves both as the notification id and as the alarm's request code, so each
        // reminder keeps one notification and one pending alarm.
        int id = intent.getIntExtra("id", 0);
        String courseName = intent.getStringExtra("course_name");
        String chapterId = intent.getStringExtra("chapter_id");
        String frequency = intent.getStringExtra("frequency");
        String date = intent.getStringExtra("remDate");
        String time = intent.getStringExtra("remTime");
        // The chapter name becomes the title and the course name the text.
        notify(context, id, intent.getStringExtra("chapter_name"), courseName);

        // The date and time extras are read as MM.dd.yyyy and HH:mm; if parsing fails, next keeps
        // the current time.
        SimpleDateFormat format = new SimpleDateFormat("MM.dd.yyyy HH:mm");
        Calendar next = Calendar.getInstance();
        try {
            next.setTime(format.parse(date + " " + time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Monthly uses Calendar month arithmetic, so a day the next month lacks moves to that
        // month's last day.
        if ("Daily".equals(frequency)) {
            next.add(Calendar.DATE, 1);
        } else if ("Weekly".equals(frequency)) {
            next.add(Calendar.DATE, 7);
        } else if ("Monthly".equals(frequency)) {
            next.add(Calendar.MONTH, 1);
        }
        String nextDate = new SimpleDateFormat("MM.dd.yyyy").format(next.getTime());
        // For Weekly, a reminder on the 3rd moves to the 10th and is re-armed. For any frequency
        // other than the three above the date stays the same, so no new alarm is set and the
        // stored date does not change.
        if (!nextDate.equals(date)) {
            // Copying the intent keeps every extra, and with the same request code,
            // FLAG_UPDATE_CURRENT puts the new date into the pending intent.
            Intent repeat = new Intent(intent).putExtra("remDate", nextDate);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(),
                    PendingIntent.getBroadcast(context, id, repeat, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // Runs before the badge refresh, so the badge count reads the updated row.
        new DatabaseHelper(context).updateReminder(new ReminderModel(courseName, chapterId, nextDate, time, "0", "1", frequency));
        FalckClassroomApp.setTotalBadges();
    }

    /**
     * Posts a notification that opens the app.
     */
    static void notify(Context context, int id, String title, String text) {
        // Tapping the notification starts LoginScreen.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, LoginScreen.class), 0);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.iconquiz)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
