/*
 * Handles its alarm by posting a fixed notification through ReminderServices.notify, whose tap
 * opens LoginScreen.
 */
package com.dorteren.falckclassroom.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorteren.falckclassroom.R;

/**
 * Fires the competency alarm that sign-in sets 22 months ahead.
 */
public class CompetencyReminder extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a fixed notification id, a later firing replaces the earlier notice instead of
        // adding another.
        ReminderServices.notify(context, 670, context.getString(R.string.app_name),
                "Your competency schedule is due for renewal. Please sign in again.");
    }
}
