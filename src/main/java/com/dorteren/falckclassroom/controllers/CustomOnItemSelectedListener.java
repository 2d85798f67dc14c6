package com.dorteren.falckclassroom.controllers;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * Logs the reminder frequency picked in the spinner; the dialog reads the selection when it saves.
 */
public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d("frequency", String.valueOf(parent.getItemAtPosition(position)));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
