package com.dorteren.falckclassroom.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fires a course reminder: the expiry alarm of a scheduled course, or a stored course reminder.
 */
public class CourseReminderServices extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String text = intent.hasExtra("expiry_remider")
                ? "This course ends in " + intent.getIntExtra("expiry_remider", 0) + " days."
                : "Course reminder for " + intent.getStringExtra("remDate") + " " + intent.getStringExtra("remTime");
        ReminderServices.notify(context, intent.getIntExtra("id", 0), intent.getStringExtra("course_name"), text);
    }
}
