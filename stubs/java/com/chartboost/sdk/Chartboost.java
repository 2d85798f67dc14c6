// Stand-in for the ad service, which is not rebuilt here (see README): it shows no ads.
package com.chartboost.sdk;

import android.app.Activity;

/**
 * Stand-in for the ad service, which is not rebuilt here: a session that never shows an ad.
 */
public class Chartboost {
    private static final Chartboost shared = new Chartboost();

    public static Chartboost sharedChartboost() {
        return shared;
    }

    public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
    }

    public void onStart(Activity activity) {
    }

    public void startSession() {
    }

    public void showInterstitial() {
    }

    public void showMoreApps() {
    }

    public void onStop(Activity activity) {
    }

    /**
     * No ad is ever on screen, so back is never taken.
     */
    public boolean onBackPressed() {
        return false;
    }
}
