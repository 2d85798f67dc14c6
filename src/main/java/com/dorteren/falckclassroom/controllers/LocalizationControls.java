/*
 * Changes the JVM default locale and the given context's resources to one language, so strings
 * loaded afterwards come from that language.
 */
package com.dorteren.falckclassroom.controllers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the app's locale.
 */
public class LocalizationControls {

    public static void Localize(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Works on a copy of the current configuration so only the locale changes.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
