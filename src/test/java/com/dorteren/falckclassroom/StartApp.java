/*
 * Launches the login activity under Robolectric and prints its on-screen view tree to standard
 * output. start brings the activity up, then hands the window's content root to print, which walks
 * the hierarchy depth first.
 */
package com.dorteren.falckclassroom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorteren.falckclassroom.activities.LoginScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the launcher under Robolectric and prints what the screen shows (README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // setup() runs the activity through create, start and resume, so the layout is inflated
        // before printing.
        Activity screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    static void print(View view, String indent) {
        // TextView subclasses such as buttons and edit texts also show their text in quotes; the
        // hint part is added only when a hint is set.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                + (((TextView) view).getHint() != null ? " hint \"" + ((TextView) view).getHint() + "\"" : "") : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            // Each nesting level adds two spaces, so a child prints two spaces further in than its
            // parent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
