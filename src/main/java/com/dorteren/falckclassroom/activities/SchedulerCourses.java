/*
 * Lists the courses of the current competency scheduler in a grid and opens one in
 * SplitScreenMenu. onCreate reads the scheduler ID from DatabaseHelper, loads that scheduler's
 * courses into three parallel lists and hands them to SchedulerCourseGrid. A tap first asks the
 * database whether the course is active, and only then does openCourse store the choice in shared
 * preferences, where ReminderList reads "course_name". If a different course is marked as
 * downloading in full, a dialog lets the user stop that download before moving on. Back must be
 * pressed twice within two seconds to leave for the home screen.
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
import android.view.Menu;
import android.view.MenuItem;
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
import com.dorteren.falckclassroom.adapter.SchedulerCourseGrid;
import com.dorteren.falckclassroom.controllers.FileManager;
import com.dorteren.falckclassroom.daos.ConnectionDetector;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.daos.DialogBox;
import com.dorteren.falckclassroom.daos.ReplaceDefaultFont;
import com.dorteren.falckclassroom.model.CompetencySchedulerDetails;
import com.dorteren.falckclassroom.utils.Const;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class SchedulerCourses extends Activity {
    public static SwipeRefreshLayout swipeRefreshLayout;
    protected DownloadManager manager;
    GridView grid;
    List<String> courseName = new ArrayList<String>();
    List<String> courseImage = new ArrayList<String>();
    List<String> courseFolder = new ArrayList<String>();
    DatabaseHelper db;

    ConnectionDetector cd;
    DialogBox adb;
    Context mcontext;
    ParseQueries pq;

    SharedPreferences preferences;
    FalckClassroomApp fca;
    SchedulerCourseGrid adapter;
    Dialog progressDialog;
    /**
     * Set by the first back press and cleared by a delayed Runnable 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce;
    public static boolean isAppWentToBg, isWindowFocused;
    private FileManager fm;
    String learning_type;
    String competencySchedulerID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        Tracker tracker = ((FalckClassroomApp) getApplication()).getTracker(FalckClassroomApp.TrackerName.APP_TRACKER);

        ReplaceDefaultFont.applyFont(this, findViewById(R.id.tilefont),
                "FontStyle/Verdana.ttf");

        tracker.setScreenName(getResources().getString(
                R.string.title_activity_homeactivity));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        db = new DatabaseHelper(SchedulerCourses.this);
        try {
            // The scheduler ID chooses which courses getAllschedulerCourses returns for the grid
            // below.
            competencySchedulerID=db.getCompetencySchedulerID();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        learning_type = "schedule";

        Log.e("competencySchedulerID",competencySchedulerID);

        // Customize Action Bar
		/*
		 * create and set custom layout to action bar.
		 */
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.homeactionbar);
        TextView courseTitle = (TextView) findViewById(R.id.txt_actionbar);
        courseTitle.setText(R.string.schedulercoursecatalog);
        getActionBar().setDisplayHomeAsUpEnabled(false);

        adb = new DialogBox();
        cd = new ConnectionDetector(getApplicationContext());
        fm = new FileManager();
        manager = (DownloadManager) getSystemService(Activity.DOWNLOAD_SERVICE);
        fca = (FalckClassroomApp) getApplicationContext();
        pq = new ParseQueries(SchedulerCourses.this);
        preferences = PreferenceManager
                .getDefaultSharedPreferences(SchedulerCourses.this);
        // progress dialog box
        progressDialog = new Dialog(SchedulerCourses.this);
        // Configured as a borderless, non-cancellable overlay with a transparent window, so only
        // the progressbar layout is visible.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.progressbar);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        // Refreshes the badge count on entry. onResume, onBackPressed and onStop call it again.
        FalckClassroomApp.setTotalBadges();
        grid = (GridView) findViewById(R.id.grid);
        List<CompetencySchedulerDetails> courseList = db
                .getAllschedulerCourses(competencySchedulerID);
        // courseFolder, courseName and courseImage stay index-aligned with grid positions.
        // onItemClick and openCourse rely on that order.
        for (CompetencySchedulerDetails course : courseList) {
            courseFolder.add(course.getCourseID());
            courseName.add(course.getCompetencySchedulerTitle());
            // Every course gets the same icon name, and the adapter receives that single name
            // rather than this list.
            courseImage.add("BigIcon.png");
        }
        Log.e("courseFolder ",courseFolder.size()+" courseName "+courseName);
        adapter = new SchedulerCourseGrid(this, courseName, "BigIcon.png",
                courseFolder, db, adb);
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // grid on item click
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // Starts as false, so a ParseException from the date check makes the tap do
                // nothing, the same as for an inactive course.
                boolean dateBetween = false;
                try {
                    dateBetween = db.isCourseActive(courseFolder.get(position));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.e("Check date is in bet", dateBetween+"");


                if(dateBetween) {

                    // The grid position indexes the lists directly because the adapter was built
                    // from these same lists.
                    openCourse(position);
                }

            }


        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_setting) {
            Intent setting_page = new Intent(this, SettingPage.class);
            startActivity(setting_page);

        }
        // Returns true for every item, so unhandled items also count as consumed.
        return true;
    }

    // Close application from back press
    @Override
    public void onBackPressed() {
        // Example: a press at 0 s sets the flag and shows the toast. A second press at 1.5 s
        // finishes this activity and starts the home screen. A second press at 2.5 s only shows
        // the toast again, because the Runnable has already reset the flag.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            FalckClassroomApp.setTotalBadges();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.press_back), Toast.LENGTH_SHORT)
                .show();

        // new Handler() binds to the calling thread's looper, so the reset runs on the UI thread,
        // the same thread that reads the flag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);

    }

    @Override
    protected void onResume() {
        // Runs each time the screen returns, so the badges and grid cells redraw. The adapter is
        // always set, because onCreate runs before onResume.
        FalckClassroomApp.setTotalBadges();
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /*
     * Open Selected Course
     */
    private void openCourse(int position) {
        // A static that other screens share, so it holds the title of the course opened most
        // recently.
        Const.coursefullname = courseName.get(position);
        SharedPreferences.Editor editor = preferences.edit();
        // Store selection value and course name
        editor.putString("course_name", courseFolder.get(position));
        editor.putString("cName", courseName.get(position));
        editor.apply();

        // The download marker is checked only once the getting-started flag is "1". Otherwise the
        // course opens at once.
        String getting_start = preferences.getString("GettingStarted", "");
        if (getting_start.equals("1")) {
            String download_all = preferences.getString("course_download_all",
                    "");
            if (!download_all.equals("")) {
                // The marker is the downloading course's folder plus "_1". Example: for folder
                // C12, the value C12_1 opens the course directly, while C7_1 means another course
                // is downloading and brings up the dialog.
                if (download_all.equals(courseFolder.get(position) + "_" + 1)) {
                    Intent in = new Intent(SchedulerCourses.this,
                            SplitScreenMenu.class);
                    startActivity(in);
                } else if (!download_all.equals(courseFolder.get(position)
                        + "_" + 1)) {
                    final Dialog d = new Dialog(SchedulerCourses.this);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setCanceledOnTouchOutside(false);
                    d.setCancelable(false);
                    d.getWindow().setBackgroundDrawableResource(
                            R.color.transparent);
                    d.setContentView(R.layout.checkdownloadall);
                    TextView txt_download_msg = (TextView) d
                            .findViewById(R.id.txt_db_msg);
                    txt_download_msg.setText(R.string.downloading);

                    TextView txt_cancle = (TextView) d
                            .findViewById(R.id.txt_cancle);
                    // Cancel only closes the dialog and stays on the grid, so the other download
                    // keeps running.
                    txt_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                        }
                    });

                    Button btn_ok = (Button) d.findViewById(R.id.btn_ok);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A download cursor exists only while this process runs the download.
                            if (Const.cursor != null) {
                                Const.cursor.close();
                                Const.myTimer.cancel();
                                // Stops polling and removes the download from DownloadManager.
                                Const.manager.remove(Const.downloadId);
                            }
                            // Clears both markers so no course counts as downloading.
                            d.dismiss();
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("download_all", "0");
                            editor.putString("course_download_all", "");
                            editor.apply();
                            // Navigates only after both markers are cleared, so the next
                            // openCourse for any course takes the direct path.
                            Intent in = new Intent(SchedulerCourses.this,
                                    SplitScreenMenu.class);
                            startActivity(in);

                        }
                    });
                    d.show();
                } else {
                    Log.d("", "");
                }
            } else {
                // No course is marked as downloading, so the course opens directly.
                Intent in = new Intent(SchedulerCourses.this,
                        SplitScreenMenu.class);
                startActivity(in);
            }
        } else {
            Intent in = new Intent(SchedulerCourses.this, SplitScreenMenu.class);
            startActivity(in);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        applicationdeEnterBackground();
    }

    // App went in background.
    public void applicationdeEnterBackground() {
        // Same background check as in ReminderList, but it uses this class's own static flags.
        if (!isWindowFocused) {
            isAppWentToBg = true;
            FalckClassroomApp.setTotalBadges();
        }
    }

}
