/*
 * Loads a typeface from an asset path once per call and walks the view tree depth first, setting
 * it on each TextView it finds.
 */
package com.dorteren.falckclassroom.daos;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies a font from the assets to a view and to every text view below it.
 */
public class ReplaceDefaultFont {

    public static void applyFont(Context context, View view, String fontPath) {
        if (view == null) {
            return;
        }
        applyTypeface(view, Typeface.createFromAsset(context.getAssets(), fontPath));
    }

    private static void applyTypeface(View view, Typeface typeface) {
        // Groups are only descended into, and other non-text views are skipped; Button and
        // EditText extend TextView, so they get the font too.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i), typeface);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
    }
}
