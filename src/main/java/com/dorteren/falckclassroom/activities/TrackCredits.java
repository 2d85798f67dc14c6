/*
 * Displays the remaining credit balance and redraws it when other code asks. onCreateView inflates
 * the layout and stores the view, the preferences and the label prefix in static fields. It shows
 * the prefix followed by the balance string saved under Const.coursefullname. getInstance hands
 * out one shared object whose getData reads those statics again and rewrites the label on the main
 * thread; Store calls it after credits change.
 */
package com.dorteren.falckclassroom.activities;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.utils.Const;

public class TrackCredits extends Fragment{

    /**
     * Static and shared by every instance, and set only in onCreateView, so they refer to the most
     * recently created view.
     */
    static SharedPreferences preferences;
    protected static View view;
    private static TrackCredits tc;
    static String mess;
    Context context;
    ViewGroup temp_container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        temp_container = container;
        // Defining the xml file which will be shown in the main activity
        view = inflater.inflate(R.layout.trackcredits, temp_container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String credits = preferences.getString(Const.coursefullname, "");
        mess = view.getResources().getString(R.string.remcredit);

        TextView tv1 = (TextView) view.findViewById(R.id.txtCredit);
        Log.d(Const.coursefullname, credits);
        tv1.setText(mess + " " + credits);
        return view;
    }

    /**
     * Creates the shared instance on first use. getData relies only on the statics, so this
     * instance can refresh a view that another instance created.
     */
    public static TrackCredits getInstance() {
        if (tc == null) {
            tc = new TrackCredits();
        }
        return tc;
    }

    /**
     * Needs onCreateView to have run at least once, because preferences, view and mess are set
     * only there.
     */
    public void getData() {
        // Posts to the main looper because callers can be on other threads, and the TextView may
        // be changed only on the UI thread.
        Handler myHandler = new Handler(Looper.getMainLooper());
        myHandler.post(new Runnable() {
            public void run() {
                String credits = preferences.getString(Const.coursefullname, "");
                TextView tv = (TextView) view.findViewById(R.id.txtCredit);
                tv.setText(mess + " " + credits);
            }
        });

    }

}
