/*
 * Shows the results screen after a quiz: the percentage for this attempt, each chapter's stored
 * score for the current course, and buttons to finish or share. onCreate reads the category and
 * points from the Intent and records a new per-category best in the "high_scores" preferences. It
 * then fills the list through HSAdapter. It sets up Chartboost only when ads are enabled and not
 * disabled by purchase. The later lifecycle methods drive the ad session only if cb was created.
 * Done closes the category and quiz screens through their static customfinish calls, while back
 * returns to SplitScreenMenu.
 */
package com.norvodex.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.activities.SplitScreenMenu;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.daos.DialogBox;
import com.dorteren.falckclassroom.daos.ReplaceDefaultFont;
import com.dorteren.falckclassroom.model.QuizModel;
import com.dorteren.falckclassroom.model.ShowDialogBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HAFinalScreen extends FragmentActivity implements View.OnClickListener {

	/**
	 * Name of the private SharedPreferences file that maps each category to its best point total.
	 */
	public static final String HIGH_SCORES = "high_scores";
	private String mCategory, course_name;
	private int mPoints;
	private Chartboost cb;

	// Preference Manager
	private SharedPreferences mPrefsmanager;

	private ListView listView;
	ArrayList<String> chapternamelist, scorelist;
	String final_score, chapter_name, new_chapter_name;
	DatabaseHelper db;
	DialogBox adb;
	TextView txtDone;
	TextView high_score;

	// ad support. ad support is enabled in case of freemium app
	private Boolean adSupportEnabled;
	// this identifies if in case of freemium app user paid or not.
	// if not then show ads. if user has paid then do not show ads
	private Boolean adsDisabledAfterPurchase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.final_screen);
		ReplaceDefaultFont.applyFont(HAFinalScreen.this,
				findViewById(R.id.finalScreen_font),
				"FontStyle/Verdana.ttf");
		db = new DatabaseHelper(HAFinalScreen.this);
		adb = new DialogBox();
	
		mCategory = getIntent().getStringExtra("category");
		// Defaults to 0 when the Intent has no "points" extra.
		mPoints = getIntent().getIntExtra("points", 0);

		mPrefsmanager = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		course_name = mPrefsmanager.getString("course_name", "");
		txtDone = (TextView) findViewById(R.id.txtDone);
	
		SharedPreferences prefs = getSharedPreferences(HIGH_SCORES, MODE_PRIVATE);
		int highScore = prefs.getInt(mCategory, 0);
		new_chapter_name = mPrefsmanager.getString("final_chapter_nmae", "");
		chapter_name = prefs.getString("final_chapter_nmae","");
		final_score = prefs.getString("current_score", "");
	
		// Only a strictly higher score is written. With a stored 70 and mPoints 70 nothing
		// changes; with mPoints 75, 75 replaces it. A category with no entry reads as 0, so any
		// positive first score is stored.
		if (highScore < mPoints) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(mCategory, mPoints);
			// apply commits in the background without blocking the UI thread.
			editor.apply();	
		}
		
		// Get a reference to the ListView holding the high scores
		listView = (ListView) findViewById(android.R.id.list);
		chapternamelist = new ArrayList<String>();
		scorelist = new ArrayList<String>();
		
		
		// Each QuizModel of the course becomes one row. The two lists are filled in step, so index
		// i of both describes the same chapter. With no quizzes, no adapter is set and the list
		// stays empty.
		List<QuizModel> quizmodel = db.getAllQuiz(course_name);
		if (quizmodel.size() > 0) 
		{
			for (QuizModel quiz : quizmodel) {		
				chapternamelist.add(quiz.getchapter_name());
				scorelist.add(quiz.getcurrent_score());
			}
			listView.setAdapter(new HSAdapter(new WeakReference<Context>(
					HAFinalScreen.this), chapternamelist,scorelist));
		}
		// The attempt percentage comes from the default preferences, not from the high_scores file
		// read above.
		String current_score= mPrefsmanager.getString("current_score", "");
		high_score = (TextView) findViewById(R.id.high_score);
		
		high_score.setText("You have Scored "+current_score+"% in this attempt");
		
		TextView chaptername = (TextView) findViewById(android.support.v4.R.id.title);
		chaptername.setText(new_chapter_name);
		
		//Font size
		chaptername.setTextSize(mPrefsmanager.getInt("final_screen_font_size", 18));
		
		Button score = (Button) findViewById(R.id.score);
		// Negative point totals are shown as 0.
		score.setText(getString(R.string.final_score, mPoints <= 0 ? 0 : mPoints));
	
		findViewById(R.id.txtDone).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);

		// Both flags default to false, so with no stored settings no ads are configured and cb
		// stays null.
		adSupportEnabled = mPrefsmanager.getBoolean("ad_support", false);
		adsDisabledAfterPurchase = mPrefsmanager.getBoolean("ads_disabled_after_purchase", false);

		if( adSupportEnabled && !adsDisabledAfterPurchase )
		{
			// chartboost
			String cbAppId = mPrefsmanager.getString("charboost_appid", "");
			String cbAppKey = mPrefsmanager.getString("chartboost_appkey", "");
			// if either app id or app key are blank then show toast
			if (cbAppId.trim().equals("") || cbAppKey.trim().equals("")) {
				Toast toast = Toast.makeText(this,
						getResources().getString(R.string.chartboost_error_msg), Toast.LENGTH_SHORT);
				toast.show();
			} else {
				// configure chartboost
				// The static singleton session manager. Initializes Chartboost
				// and provides the Chartboost SDK APIs.
				cb = Chartboost.sharedChartboost();
				cb.onCreate(this, cbAppId, cbAppKey, null);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// cb is non-null only when onCreate configured Chartboost, so this guard also covers the
		// toast path.
		if( adSupportEnabled && cb != null && !adsDisabledAfterPurchase )
		{
			cb.onStart(this);
			cb.startSession();
			cb.showInterstitial();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		if( adSupportEnabled && cb != null && !adsDisabledAfterPurchase )
		{
			cb.onStop(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if( adSupportEnabled && cb != null && !adsDisabledAfterPurchase )
		{
			cb.onStop(this);
		}
	}

	@Override
	public void onBackPressed() {
		// Both branches open SplitScreenMenu and finish. HACategoriesScreen.customfinish also runs
		// only when cb is null or Chartboost does not handle the press.
		if( cb != null && cb.onBackPressed())
		{
			//User pressed back button and ad has been closed, Go back to SplitScreenMenu
			Intent splitScreen = new Intent(HAFinalScreen.this,
					SplitScreenMenu.class);
			startActivity(splitScreen);
			finish();
		}
		else
		{
			//User pressed back button but ad has not been closed, Go back to SplitScreenMenu
			Intent splitScreen = new Intent(HAFinalScreen.this,
					SplitScreenMenu.class);
			startActivity(splitScreen);
			finish();
			HACategoriesScreen.customfinish();
		}

	}


	public void onMoreButtonClick(View view)
	{
		// Does nothing unless ads are active and cb exists.
		if( adSupportEnabled && cb != null && !adsDisabledAfterPurchase )
		{
			// User has clicked on the more apps button. Provide a list of links to other games.
			cb.showMoreApps();
		}
	}

	/**
	 * Binds the parallel name and score lists to rows. getItem and getItemId return null and 0, so
	 * each row is built only from its position.
	 */
	private class HSAdapter extends BaseAdapter {

		private WeakReference<Context> wContext;

		private ArrayList<String> mchapternamelist;
		private ArrayList<String> mscorelist;
		private LayoutInflater sInflater;

		public HSAdapter(WeakReference<Context> context,
				ArrayList<String> chapternamelist,ArrayList<String> scorelist) {
			wContext = context;
			mchapternamelist = chapternamelist;
			mscorelist = scorelist;
			// The weak reference is read right away, so the Context must still be alive when the
			// adapter is built.
			sInflater = (LayoutInflater) wContext.get().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return (mchapternamelist != null ? mchapternamelist.size() : 0);
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Reuses a row view when the ListView supplies one and inflates a new row only when
			// none exists.
			if (view == null) {
				view = sInflater.inflate(R.layout.high_score_item, null);
			}
			ReplaceDefaultFont.applyFont(getApplication(),
					findViewById(R.id.finalScore_font),
					"FontStyle/Verdana.ttf");
	
			TextView categoryTextView = (TextView) view
					.findViewById(R.id.category);
			TextView scoreTextView = (TextView) view.findViewById(R.id.score);
		
			categoryTextView.setText(mchapternamelist.get(position));
			// A stored score of exactly "0" is shown as Not Attempted; any other value gets a
			// percent sign, so "80" becomes "80%".
			if (mscorelist.get(position).equals("0")) {
				scoreTextView.setText("Not Attempted");
			}else{
				scoreTextView.setText(mscorelist.get(position) +"%");
			}
		
			// Highlight the chapter of the current attempt
			if (mchapternamelist.get(position).equals(new_chapter_name)) {
				categoryTextView.setTextColor(Color.RED);
				scoreTextView.setTextColor(Color.RED);
				scoreTextView.setText(mscorelist.get(position) +"%");
			}else{
				categoryTextView.setTextColor(Color.BLACK);
				scoreTextView.setTextColor(Color.BLACK);
			}
		
			return view;
		}
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.txtDone:
			// Closes the category and quiz screens before this one.
			HACategoriesScreen.customfinish();
			HAQuizScreen.customfinish();
			finish();
			break;
		
		case R.id.share:
			// Shares the chapter name and score read from the default preferences, passed as the
			// dialog's title and message.
			String score= mPrefsmanager.getString("current_score", "");
			String Chapter_name= mPrefsmanager.getString("final_chapter_nmae", "");
			
			adb.shareDialog(new ShowDialogBox(HAFinalScreen.this,Chapter_name,score));
			break;
		default:
			break;
		}
	}
}
