/*
 * Shows the user's courses from the local database in a grid and routes a tapped course to either
 * the scheduler screen or the split-screen menu. Four parallel lists (folder, name, image and
 * learning type) are filled once in onCreate and indexed by grid position. For a course with a
 * folder, openCourse saves the choice to default shared preferences. If a bulk download of a
 * different course is recorded, it first asks the user before opening the menu. Back must be
 * pressed twice within two seconds to leave for the launcher home screen.
 */
package com.dorteren.falckclassroom.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.Parse.ParseQueries;
import com.dorteren.falckclassroom.FalckClassroomApp;
import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.adapter.HomeGrid;
import com.dorteren.falckclassroom.controllers.FileManager;
import com.dorteren.falckclassroom.daos.ConnectionDetector;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.daos.DialogBox;
import com.dorteren.falckclassroom.model.CourseModel;
import com.dorteren.falckclassroom.utils.Const;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeActivity extends Activity {
	private FileManager fm;
	GridView grid;
	/**
	 * Parallel lists: index i of each describes the same course, and the grid position indexes all
	 * four, so they must always be filled together.
	 */
	List<String> courseName = new ArrayList<String>();
	List<String> courseImage = new ArrayList<String>();
	List<String> courseFolder = new ArrayList<String>();
	List<String> learning_Type = new ArrayList<String>();
	DialogBox adb;
	/**
	 * Set by the first back press and cleared by a delayed Runnable two seconds later.
	 */
	boolean doubleBackToExitPressedOnce;
	ConnectionDetector cd;
	DatabaseHelper db;
	Dialog progressDialog;
	protected DownloadManager manager;
	public static SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Stays "" if no course has the "schedule" type or every lookup throws. With several schedule
	 * courses, the last one in database order overwrites the earlier results.
	 */
	String activecourseName = "";
	FalckClassroomApp fca;
	TextView textview;
	ParseQueries pq;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		Tracker t = ((FalckClassroomApp) getApplication())
				.getTracker(FalckClassroomApp.TrackerName.APP_TRACKER);

		t.setScreenName(getResources().getString(
				R.string.title_activity_homeactivity));

		// google analytics
		t.send(new HitBuilders.ScreenViewBuilder().build());

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.homeactionbar);

		learning_Type = new ArrayList<String>();
		db = new DatabaseHelper(HomeActivity.this);
		adb = new DialogBox();
		cd = new ConnectionDetector(getApplicationContext());
		fm = new FileManager();
		manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		fca = (FalckClassroomApp) getApplicationContext();
		pq = new ParseQueries(HomeActivity.this);
		progressDialog = new Dialog(HomeActivity.this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setContentView(R.layout.progressbar);
		progressDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		grid = (GridView) findViewById(R.id.grid);

		// Today's date, formatted as two-digit month, two-digit day and four-digit year separated
		// by dots, is handed to getActiveCourseID for schedule courses.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("MM.dd.yyyy");
		String formattedDate = df.format(c.getTime());

		for (CourseModel model : db.getAllCourses()) {
			courseFolder.add(model.getFolder());
			courseName.add(model.getCourse_name());
			courseImage.add(model.getCourse_image());
			learning_Type.add(model.getLearning_Type());

			// Only "schedule" courses look up an active course ID for today.
			if (model.getLearning_Type().equals("schedule")) {
				String CourseName = model.getCourse_name();

				try {
					activecourseName = db.getActiveCourseID(CourseName,
							formattedDate);
				} catch (ParseException e) {

					e.printStackTrace();
				}
			}
		}

		// The adapter receives these same list instances and the single activecourseName computed
		// above.
		HomeGrid gridAdapter = new HomeGrid(HomeActivity.this, courseName,
				courseImage, courseFolder, db, learning_Type, activecourseName);
		grid.setAdapter(gridAdapter);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// An empty folder marks a scheduler entry. Its course name is passed as
				// competencySchedulerID and opens SchedulerCourses, while any other course goes
				// through openCourse.
				if (courseFolder.get(position).equals("")) {
					Intent intent = new Intent(HomeActivity.this,
							SchedulerCourses.class);
					Log.d("courseName.get(position)", courseName.get(position));
					intent.putExtra("competencySchedulerID",
							courseName.get(position));
					intent.putExtra("learning_type", learning_Type.get(position));
					startActivity(intent);
				} else {
					try {
						openCourse(position);
					} catch (Exception e) {
						// Any exception from openCourse is only logged, so the tap has no further
						// effect.
						e.printStackTrace();
					}
				}
			}

		});

	}

	@Override
	public void onBackPressed() {

		// On a second press inside the window, this activity is not finished: a launcher HOME
		// intent is started, which moves the task to the background.
		if (doubleBackToExitPressedOnce) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			return;
		}

		this.doubleBackToExitPressedOnce = true;
		Toast.makeText(this, getString(R.string.press_back), Toast.LENGTH_SHORT)
				.show();

		// After 2000 ms the flag resets, so two presses further apart each show the toast again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);

	}

	private void openCourse(int position) {

		try {

			// Kept in a static field, so the value outlives this activity instance.
			Const.coursefullname = courseName.get(position);
			Log.d("course_Name", Const.coursefullname);
			preferences = PreferenceManager
					.getDefaultSharedPreferences(HomeActivity.this);
			SharedPreferences.Editor editor = preferences.edit();
			// Note the keys: "course_name" receives the folder, while "cName" receives the display
			// name.
			editor.putString("course_name", courseFolder.get(position));
			editor.putString("cName", courseName.get(position));
			editor.putString("learning_type", learning_Type.get(position));
			editor.apply();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The bulk-download state is checked only when GettingStarted is "1"; otherwise the menu
		// opens directly.
		if (preferences.getString("GettingStarted", "").equals("1")) {
			// Compared against the tapped course's folder plus "_1". For example, folder "fire"
			// matches "fire_1", and the menu opens without a prompt.
			String courses = preferences.getString("course_download_all",
					"");
			if (!(courses.equals(""))) {
				if (courses.equals(courseFolder.get(position) + "_1")) {
					startActivity(new Intent(HomeActivity.this,
							SplitScreenMenu.class));
				} else if (!(courses.equals(courseFolder.get(position) + "_1"))) {
					// A different course's download is recorded, so the user must confirm before
					// this course opens.
					final Dialog d = new Dialog(HomeActivity.this);
					d.requestWindowFeature(Window.FEATURE_NO_TITLE);
					d.setCanceledOnTouchOutside(false);
					d.setCancelable(false);
					d.getWindow().setBackgroundDrawableResource(
							R.color.transparent);
					d.setContentView(R.layout.checkdownloadall);
					TextView txt_db_msg = (TextView) d
							.findViewById(R.id.txt_db_msg);
					txt_db_msg.setText(R.string.downloading);

					TextView txt_cancle = (TextView) d
							.findViewById(R.id.txt_cancle);

					// Cancel only closes the dialog; the user stays on the grid and the recorded
					// download state is left unchanged.
					txt_cancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							d.dismiss();
						}
					});

					Button btn_ok = (Button) d.findViewById(R.id.btn_ok);

					// cancel the running download of another course and open the menu
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// A download cursor exists only while this process runs the download:
							// then its polling timer is stopped and the download removed.
							if (Const.cursor != null) {

								Const.cursor.close();
								Const.myTimer.cancel();
								Const.manager.remove(Const.downloadId);
							}
							d.dismiss();
							SharedPreferences.Editor editor1 = preferences
									.edit();
							// Clearing both keys means a later tap finds course_download_all empty
							// and opens the menu without this dialog.
							editor1.putString("download_all", "0");
							editor1.putString("course_download_all", "");
							editor1.apply();
							Intent intent = new Intent(HomeActivity.this,
									SplitScreenMenu.class);
							startActivity(intent);

						}
					});
					d.show();

				} else {
					Log.d("", "");
				}

			} else {
				startActivity(new Intent(HomeActivity.this,
						SplitScreenMenu.class));
			}
		} else
			startActivity(new Intent(HomeActivity.this, SplitScreenMenu.class));

	}

}
