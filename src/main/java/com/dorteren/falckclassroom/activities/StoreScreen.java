package com.dorteren.falckclassroom.activities;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.utils.IabHelper;

public class StoreScreen extends Fragment implements View.OnClickListener {
    private View view;
    String courseName;

    public StoreScreen() {
    }

    // The helper object
    IabHelper mHelper;
    Intent intent;


    /**
     * The onCreateView method is called when Fragment should create its View object hierarchy,
     * either dynamically or via XML layout inflation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Defines the xml file for the fragment

        // Remove the existing views from its parent container if they exist
        // before inflating it as new view...
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }

        try {
            view = inflater.inflate(R.layout.storescreen, container, false);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            courseName = preferences.getString("cName", "");
            TextView areyousuretxt = (TextView) view.findViewById(R.id.txtTrack);
            areyousuretxt.setText(TextUtils.concat(getString(R.string.txttrack2), " ", Html.fromHtml("<b>" + courseName + "</b>")));
        } catch (InflateException e) {
            getActivity().recreate();
        }

        getActivity().getActionBar().setDisplayShowCustomEnabled(true);

        LayoutInflater inflator = LayoutInflater.from(getActivity());
        View custom = inflator.inflate(R.layout.action_bar, null);

        TextView tv = (TextView) custom.findViewById(R.id.custom_action_bar_title);
        tv.setText("Store");
        getActivity().getActionBar().setCustomView(custom);
        return view;
    }

    // This method is called to signal that the Fragment's View has been detached from the Fragment.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();	view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {

                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // handle back button
                    Intent intent = new Intent(getActivity(), SplitScreenMenu.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        } );
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            Log.d("Store Screen","Calls On Activity Result");
            getActivity().startActivityForResult(intent, requestCode);

        }
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), SplitScreenMenu.class);
        intent.putExtra("display", 3);
        startActivity(intent);
    }

}
