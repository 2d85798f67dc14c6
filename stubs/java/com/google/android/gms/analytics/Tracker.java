// Stand-in for the analytics service, which is not served here (see README): hits are only logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in tracker: logs each hit with the current screen name.
 */
public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d("Analytics", trackingId + " " + screenName + " " + hit);
    }
}
