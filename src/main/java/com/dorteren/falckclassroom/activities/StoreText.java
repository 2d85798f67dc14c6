/*
 * Shows the store's explanatory text, followed by the current course name in bold, read from the
 * "cName" preference.
 */
package com.dorteren.falckclassroom.activities;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorteren.falckclassroom.R;

public class StoreText extends Fragment {
    protected View view ;
    String courseName;

    public StoreText() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Defines the xml file for the fragment
        view = inflater.inflate(R.layout.storetext, container, false);

        // With no saved "cName" the name is an empty string, so the text ends in an empty bold
        // part.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        courseName = preferences.getString("cName", "");
        TextView areyousuretxt = (TextView) view.findViewById(R.id.textstore1);
        // TextUtils.concat keeps the bold styling produced by Html.fromHtml, which plain string
        // concatenation would drop.
        areyousuretxt.setText(TextUtils.concat(getString(R.string.textstore1), " ", Html.fromHtml("<b>" + courseName + "</b>")));

        if (view != null) {

        } else {
            view = super.onCreateView(inflater, container, savedInstanceState);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }




}
