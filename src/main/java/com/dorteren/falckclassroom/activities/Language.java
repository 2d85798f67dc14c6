/*
 * Fragment offering a language picker whose single option is English. On view creation it reads
 * the stored "language" preference and highlights English if that value is "en". Tapping the
 * option localizes the host activity, updates the highlight and saves "en". Each view creation
 * sets lang_flag to "1". The back key, through the listener attached in onResume, starts
 * SplitScreenMenu, as does onBackPressed when its holder calls it.
 */
package com.dorteren.falckclassroom.activities;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.controllers.LocalizationControls;

public class Language extends Fragment implements View.OnClickListener {
	/**
	 * Kept so that onResume can attach the key listener to the inflated view.
	 */
	private View view;
	/**
	 * Preference key written to "1" in onCreateView.
	 */
	public static final String KEY_NAME = "lang_flag";

	Context context;
	RelativeLayout en_layout;
	ImageView img_en;
	TextView english;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.language, container, false);

		// Must run before controlDesign, because controlDesign uses img_en and english, which are
		// assigned here.
		listeners(view);

		SharedPreferences sharedpreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		String str_Language = sharedpreferences.getString("language", "");

		if (!str_Language.equalsIgnoreCase("")) {

			controlDesign(str_Language);

		}

		SharedPreferences.Editor editor = sharedpreferences.edit();

		// Written on every view creation.
		editor.putString(KEY_NAME, "1");
		editor.apply();
		return view;
	}

	public void listeners(View view) {

		english = (TextView) view.findViewById(R.id.english);
		// Unselected color; controlDesign turns the text black when English is the stored or
		// chosen language.
		english.setTextColor(getResources().getColor(R.color.language_txt));
		img_en = (ImageView) view.findViewById(R.id.img_en);
		en_layout = (RelativeLayout) view.findViewById(R.id.en_layout);
		en_layout.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.en_layout) {

			// The order is localize, then highlight, then persist, so the next onCreateView can
			// restore the highlight from "language".
			LocalizationControls.Localize(getActivity(), "en");
			controlDesign("en");
			sharedPref("en");

		}

	}

	public void sharedPref(String str_Language) {

		SharedPreferences sharedpreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = sharedpreferences.edit();

		editor.putString("language", str_Language);
		editor.apply();
	}

	public void controlDesign(String str_Language) {

		// Any other value leaves the default unselected look.
		if (str_Language.equals("en")) {
			img_en.setImageResource(R.drawable.click);
			english.setTextColor(getResources().getColor(R.color.black));
		}

	}

	/**
	 * Fragment has no onBackPressed to override, so this runs only if the code holding the
	 * fragment calls it.
	 */
	public void onBackPressed() {
		startActivity(new Intent(getActivity(), SplitScreenMenu.class));

	}

	@Override
	public void onResume() {
		super.onResume();

		// The view must be focusable and focused to receive key events.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP means one back press starts the menu once. Returning
				// true consumes the event so the activity does not also handle it.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					Intent intent = new Intent(getActivity(),
							SplitScreenMenu.class);
					startActivity(intent);

					return true;

				}
				return false;
			}
		});

	}
}
