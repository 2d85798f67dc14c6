/*
 * Sets up app-wide services when the process starts: the Parse client from string resources, a
 * one-time background fetch of the Parse config, and a lazily filled map of analytics trackers.
 * The coupon flag from the fetched config lands in the default shared preferences. The static
 * context saved in onCreate is what setTotalBadges and getAppContext rely on, so both only work
 * after onCreate has run.
 */
package com.dorteren.falckclassroom;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.ConfigCallback;
import com.parse.Parse;
import com.parse.ParseConfig;
import com.parse.ParseException;

import java.util.HashMap;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Application class: connects Parse to the server named in the resources, fetches the Parse
 * config once per start and keeps the analytics trackers.
 */
public class FalckClassroomApp extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * Set in onCreate and null before then; static callers such as setTotalBadges need it.
     */
    private static Context appContext;
    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        // If the fetch fails, the preference keeps whatever value it had before, possibly none.
        ParseConfig.getInBackground(new ConfigCallback() {
            @Override
            public void done(ParseConfig config, ParseException e) {
                if (e == null) {
                    // Store reads the coupon switch from the preferences.
                    PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                            .putBoolean("isCouponCodeEnabled", config.getBoolean("isCouponCodeEnabled"))
                            .apply();
                }
            }
        });
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Synchronized so two callers cannot both create a tracker for the same key; the first call
     * for a key creates it and later calls return that same instance.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
        }
        return mTrackers.get(trackerId);
    }

    /**
     * Shows the number of active chapter reminders on the launcher icon.
     */
    public static void setTotalBadges() {
        // Opens a fresh DatabaseHelper on each call to count active reminders, then sets that
        // number on the launcher icon.
        int count = new DatabaseHelper(appContext).getTotalActiveReminder();
        ShortcutBadger.applyCount(appContext, count);
    }
}
