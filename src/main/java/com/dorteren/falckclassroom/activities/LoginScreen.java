/*
 * Signs a learner in and prepares their scheduled courses before welcoming them. A click validates
 * input and starts RetrieveLogin, which finds the learner's Parse record, gives it a start date on
 * first use and passes it to getSchedulerCourses; that fetches the ordered course rows, stores
 * credits and calls jsonManifestForCourses per course, which downloads and polls each manifest and
 * icon. Every pending query or download keeps a key in pendingDownloads until it ends, and the
 * delayed welcome waits for that set to empty. The "iscoursesnotavailable" preference is reset on
 * each click and turns "true" when a course is already stored.
 */
package com.dorteren.falckclassroom.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Parse.ParseQueries;
import com.dorteren.falckclassroom.FalckClassroomApp;
import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.controllers.CompetencyReminder;
import com.dorteren.falckclassroom.controllers.FileManager;
import com.dorteren.falckclassroom.daos.ConnectionDetector;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.daos.DialogBox;
import com.dorteren.falckclassroom.daos.ReplaceDefaultFont;
import com.dorteren.falckclassroom.model.AsyncModel;
import com.dorteren.falckclassroom.model.CompetencySchedulerDetails;
import com.dorteren.falckclassroom.model.CourseModel;
import com.dorteren.falckclassroom.model.ShowDialogBox;
import com.dorteren.falckclassroom.utils.Const;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreen extends Activity implements View.OnClickListener {
    EditText stud_no;
    Button btn_submit;
    ConnectionDetector cd;
    DialogBox adb;
    TextView txtAppName, txtAppVersion;
    String stud_text;
    ParseQueries pq;
    protected DownloadManager manager;
    private FileManager fm;
    DatabaseHelper db;
    FalckClassroomApp fca;
    CompetencySchedulerDetails cs;
    Tracker t;
    String strSpclUser = "";
    /**
     * What the sign-in still waits for before the welcome: the scheduler query (by learning id)
     * and each course file download (by its address).
     */
    final Set<String> pendingDownloads = new HashSet<String>();


    /**
     * Builds the helpers that the click later hands to RetrieveLogin through AsyncModel, and shows
     * the installed version name. If the package lookup fails, the version label is left
     * unchanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        ReplaceDefaultFont.applyFont(this, findViewById(R.id.logintxt), "FontStyle/Verdana.ttf");
        initialWidget();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        db = new DatabaseHelper(this);
        adb = new DialogBox();
        cd = new ConnectionDetector(getApplicationContext());
        fm = new FileManager();
        pq = new ParseQueries(this);
        manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        fca = (FalckClassroomApp) getApplicationContext();
        cs = new CompetencySchedulerDetails();

        FalckClassroomApp application = (FalckClassroomApp) getApplication();
        t = application.getTracker(FalckClassroomApp.TrackerName.APP_TRACKER);

        String versionName = "";
        try {
            versionName = getApplicationContext().getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;

            txtAppVersion.setText("Version" + "  " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The name is lowercased and trimmed first, so the stored "stud_no" and the Parse lookup use
     * the same form. Connectivity is checked before emptiness, so an empty field while offline
     * shows the network message. Only Resources.NotFoundException is caught here.
     */
    public void onClick(View v) {
        try {
            stud_text = stud_no.getText().toString().toLowerCase().trim();
            strSpclUser = stud_text.substring(stud_text.indexOf('@') + 1);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            // Written before the checks below, so the last typed name is kept even when sign-in
            // does not start.
            editor.putString("stud_no", stud_text);
            // Cleared so that a marker left by an earlier sign-in does not hold back the welcome.
            editor.putString("iscoursesnotavailable", "false");
            editor.apply();


            if (!cd.isConnectingToInternet()) {
                adb.messageDialog(new ShowDialogBox(LoginScreen.this, getResources().getString(R.string.network_issue), getResources().getString(R.string.intenetconnection)));

            } else if (TextUtils.isEmpty(stud_text)) {
                adb.messageDialog(new ShowDialogBox(LoginScreen.this, getResources().getString(R.string.invalid_stud), getResources().getString(R.string.enter_stud)));

            } else {
                t.send(new HitBuilders.ScreenViewBuilder().build());
                // Build and send an Event.
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("WelcomeScreenViewController")
                        .setAction(getString(R.string.signupSelected))
                        .build());
                checkManifest();

                // The task copies these helpers out of the AsyncModel into its own fields.
                // stud_text here is the lowercased, trimmed name.
                new RetrieveLogin(new AsyncModel(this, stud_text, manager, pq, fm, db, adb)).execute();
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void initialWidget() {
        stud_no = (EditText) findViewById(R.id.stud_no);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        txtAppVersion = (TextView) findViewById(R.id.txt_appVersion);
        txtAppName = (TextView) findViewById(R.id.txt_appName);
        btn_submit.setOnClickListener(this);
    }


    /**
     * The background step only starts the Parse lookup and returns null at once. The lookup, the
     * scheduler query and the welcome all finish in callbacks, so onPostExecute has nothing to do.
     * Those callbacks, not the task, close the progress dialog opened in onPreExecute.
     */
    public class RetrieveLogin extends AsyncTask<String, String, String> {

        Context context;
        String stud_text;
        DownloadManager manager;
        List<ParseObject> ob;
        ProgressDialog dialog;
        ParseQueries pq;
        FileManager fm;
        DatabaseHelper db;
        DialogBox adb;
        String learningType;
        boolean iscoursesnotavailable = false;
        boolean isDialogShowing;


        RetrieveLogin(AsyncModel am) {

            this.context = am.getCon();
            this.stud_text = am.getStud_text();
            this.manager = am.getManager();
            this.pq = am.getPq();
            this.fm = am.getFm();
            this.db = am.getDb();
            this.adb = am.getADB();

        }

        @Override
        protected void onPreExecute() {
            // The welcome runnable later reads whether this dialog is still showing, to tell
            // whether sign-in ended with an error.
            dialog = ProgressDialog.show(context, "", "");
            dialog.setMessage("Please Wait.....");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Looks up the learner's row in "userLearningDetail" by the exact lowercased name;
            // only the first match is used.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("userLearningDetail");
            query.whereEqualTo("username", stud_text);
            query.setLimit(1);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {

                    // A missing record and a query error both go to the else branch, which shows
                    // the same invalid-login message.
                    if (object != null && e == null) {
                        Date firstDate = new Date();
                        firstDate = object.getDate("startDate");
                        // On first sign-in the record has no start date, so it is enabled and
                        // given today's date. saveEventually queues the save instead of waiting
                        // for it, so sign-in carries on. If the date handling throws, firstDate
                        // stays null.
                        if (firstDate == null) {
                            object.put("isEnabled", true);
                            DateFormat dateFormatterUpdateAt = FileManager.getNSDateFormatterUpdateAtForParse();
                            try {
                                // Formatting and then parsing back keeps only the fields the Parse
                                // update-at formatter writes, so the stored date matches what that
                                // formatter prints.
                                Date date = dateFormatterUpdateAt.parse(dateFormatterUpdateAt.format(new Date()));
                                firstDate = date;
                                object.put("startDate", date);
                                object.saveEventually();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            firstDate = object.getDate("startDate");
                        }

                        String courseimage = "";
                        String course_Title = "";
                        learningType = "schedule";
                        String learningId = object.getString("learningID");
                        // Adds a placeholder course row for the learning id, with empty image and
                        // title, at most once per id.
                        if (!db.courseRecordexist(learningId)) {
                            db.addCourse(new CourseModel(courseimage, learningId, course_Title, "en",
                                    learningType));
                        }

                        // Returns at once. Before returning, it adds the learning id to
                        // pendingDownloads, which keeps the welcome below from firing before the
                        // scheduler query answers.
                        getSchedulerCourses(object, ob, context, dialog, learningType, pq, manager, fm, db);

                        new CompetencySchedulerDetails(firstDate);

                        if (!iscoursesnotavailable) {
                            // The flag is read only once, here, when the welcome is scheduled. The
                            // runnable reads neither flag again, so once it is scheduled only a
                            // dismissed progress dialog stops the welcome.
                            String getflag = PreferenceManager.getDefaultSharedPreferences(RetrieveLogin.this.context).getString("iscoursesnotavailable", "");
                            Log.d("iscoursesnotavailable", getflag);
                            if (!getflag.equals("true")) {
                                // Welcome the user once the scheduler query and the course downloads are done
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The error branches of both Parse callbacks dismiss this
                                        // dialog, as does the "SchedulerCourses" path in
                                        // jsonManifestForCourses.
                                        if (!dialog.isShowing()) {
                                            return; // the sign-in ended with an error
                                        }
                                        if (!pendingDownloads.isEmpty()) {
                                            new Handler().postDelayed(this, 1000);
                                            return;
                                        }
                                        // The config value is cast to a list of strings and tested
                                        // for the domain part saved at click time. The flag is
                                        // only ever set to true here, so a true value stored by an
                                        // earlier sign-in stays.
                                        List<String> specialUsers = (List<String>) ParseConfig.getCurrentConfig().get("specialUser");

                                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RetrieveLogin.this.context).edit();
                                        if (specialUsers.contains(strSpclUser)) {
                                            editor.putBoolean("isSpecialUser", true);
                                            editor.apply();
                                        }


                                        // Sets start and end dates for every group of any type,
                                        // passing the total group count on each call.
                                        ArrayList<String> getAllGroupName = db.getAllGroupNamewithGroupType(Const.GroupTypeAll);

                                        for (String key : getAllGroupName) {
                                            CompetencySchedulerDetails.setStartDateAndEndDateOfEachCourseWithGroupName(key, getAllGroupName.size());
                                        }

                                        // The welcome is shown first, then the progress dialog is
                                        // dismissed.
                                        adb.welcomeDialog(new ShowDialogBox(context, RetrieveLogin.this.context.getResources().getString(R.string.you_r_in), RetrieveLogin.this.context.getResources().getString(R.string.welcome_msg_ltd)));
                                        dialog.dismiss();
                                    }
                                }, 25000);
                            }
                        }


                    } else {
                        // isDialogShowing is only written here.
                        dialog.dismiss();
                        isDialogShowing = false;
                        adb.messageDialog(new ShowDialogBox(RetrieveLogin.this.context, RetrieveLogin.this.context.getResources().getString(R.string.invalid_details), RetrieveLogin.this.context.getResources().getString(R.string.enter_valid_login)));

                    }

                }
            });
            return null;
        }

        protected void onPostExecute(String s) {


        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Queries "competencySchedulerDetails" rows whose competencySchedulerID equals the learning
     * id, in ascending enableOrder, so courses are set up in that order. The id is added to
     * pendingDownloads before the query and removed first thing in the callback, whether the query
     * succeeded or failed. The list parameter is not read.
     */
    public void getSchedulerCourses(final ParseObject learningDetail, List<ParseObject> object, final Context context, final ProgressDialog dialog, final String learningType, final ParseQueries pq, final DownloadManager manager, final FileManager fm, final DatabaseHelper db) {

        String learning = learningDetail.getString("learningID");
        ParseQuery<ParseObject> query = ParseQuery.getQuery("competencySchedulerDetails");
        query.whereEqualTo("competencySchedulerID", learning);
        query.addAscendingOrder("enableOrder");
        pendingDownloads.add(learning);

        query.findInBackground(new FindCallback<ParseObject>() {
            // Captured when the callback object is built, that is when the query is sent, not when
            // it answers. The reminder time below is computed from this moment.
            Calendar c = Calendar.getInstance();

            public void done(List<ParseObject> schedulerDetails, ParseException e) {
                pendingDownloads.remove(learning);
                if (e == null) {
                    try {
                        // Parallel lists filled from the rows: index i of each list belongs to the
                        // same row.
                        List<String> course_Id = new ArrayList<String>();
                        List<String> remarkcredits = new ArrayList<String>();
                        List<Integer> courseValid = new ArrayList<Integer>();
                        List<String> groupName = new ArrayList<String>();
                        List<Integer> reminderUserDay = new ArrayList<Integer>();
                        List<String> remarkCourseTitle = new ArrayList<String>();

                        for (ParseObject detail : schedulerDetails) {
                            course_Id.add(detail.getString("courseID"));
                            // Credits are kept as text because they are stored as string
                            // preferences.
                            remarkcredits.add(String.valueOf(detail.getInt("totalNumberOfCreditsForCourse")));
                            courseValid.add(detail.getInt("numberOfDaysCourseValid"));
                            groupName.add(detail.getString("groupName"));
                            reminderUserDay.add(detail.getInt("reminderUserBeforeEnableDate"));
                            remarkCourseTitle.add(detail.getString("competencySchedulerTitle"));

                        }

                        Log.d("course_Id.size()", "" + course_Id.size());

                        for (int i = 0; i < course_Id.size(); i++) {
                            String course_name = course_Id.get(i);
                            String remarkCredit = remarkcredits.get(i);
                            String remarkTitle = remarkCourseTitle.get(i);

                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();


                            // A course already in the scheduled-course table sets the flag to
                            // "true" and ends the loop. Courses after it in enableOrder are not
                            // set up, while those before it were already started. For example,
                            // with rows A, B and C where B is stored, only A is downloaded.
                            if (db.schedulecourseRecordAlreadyExist(course_name)) {
                                Log.e("class", String.valueOf(context.getClass()));
                                editor.putString("iscoursesnotavailable", "true");
                                editor.apply();
                                break;
                            }

                            Log.i("credit cost", remarkCredit);
                            Log.i("course name", remarkTitle);
                            // Credits are keyed by the scheduler title, so rows that share a title
                            // overwrite the same key.
                            editor.putString(remarkTitle, remarkCredit);
                            editor.apply();


                            // Starts the manifest download, which adds its address to
                            // pendingDownloads before returning.
                            jsonManifestForCourses(course_name, context, manager, fm, db, remarkCredit, learningType, learningDetail.getString("learningID"), dialog);

                            pq.competencySchedulerDetail(context, learningDetail.getString("learningID"), course_name);
                        }

                        try {
                            // The reminder is set 22 months after the captured time. Request code
                            // 670 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every
                            // sign-in, so setExact replaces the earlier reminder instead of adding
                            // another. Exceptions here, and in the loop above, are only logged.
                            c.add(Calendar.MONTH, 22);
                            long reminderTime = c.getTimeInMillis();
                            Intent alarm_reminder = new Intent(context, CompetencyReminder.class);
                            PendingIntent pi = PendingIntent.getBroadcast(context, 670, alarm_reminder, PendingIntent.FLAG_UPDATE_CURRENT);

                            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                            am.setExact(AlarmManager.RTC_WAKEUP, reminderTime, pi);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // A failed query dismisses the dialog, which also stops the scheduled welcome.
                    dialog.dismiss();
                    adb.messageDialog(new ShowDialogBox(context, context.getString(R.string.network_issue), context.getString(R.string.intenetconnection)));
                }


            }
        });
    }

    public void checkManifest() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String offlinescheduleCourseListLearner = sharedPreferences.getString("filepath", "");
    }

    protected void onStart() {
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        super.onStart();
    }

    protected void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    /**
     * Downloads a course's Manifest.json from the configured content base, built as base + course
     * id + "/Manifest.json", so the base must end with '/'. Once the file arrives and is moved to
     * private storage, the method reads the name, language and icon, stores the credit under the
     * name, then downloads the icon the same way. Each download is polled by its own Timer whose
     * task hops to the UI thread, so pendingDownloads, the database and preferences are touched
     * there.
     */
    public void jsonManifestForCourses(final String courseNm, final Context con, final DownloadManager finalManager, final FileManager fm, final DatabaseHelper db, final String price, final String learningType, final String coursePurchaseId, final ProgressDialog dialog) {
        String Path = (String) ParseConfig.getCurrentConfig().get("appCoursesContentURL");
        Uri uri = Uri.parse(Path + courseNm + "/Manifest.json");
        DownloadManager.Request r = new DownloadManager.Request(uri);
        // Saved under the app's external files dir in a folder named after the course id; the same
        // name and folder are later passed to fm.moveFileTointernal.
        r.setDestinationInExternalFilesDir(con, courseNm, "Manifest.json");
        final Long reference = finalManager.enqueue(r);
        // The key is the full address; the welcome waits until this key is removed.
        pendingDownloads.add(uri.toString());
        Timer myTimer = new Timer();
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(con).edit();
        // Poll the manifest download once a second
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LoginScreen.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // A course already in the course table needs no setup, so the timer stops
                        // and its key is removed. Only when the passed context's class is named
                        // "SchedulerCourses" does this path also dismiss the dialog, set the flag
                        // and finish this activity.
                        if (db.courseRecordAlreadyExist(courseNm)) {
                            myTimer.cancel();
                            pendingDownloads.remove(uri.toString());
                            String name = con.getClass().getName();
                            String className = name.substring(name.lastIndexOf('.') + 1);
                            Log.d("class", className);
                            if (className.equals("SchedulerCourses")) {
                                dialog.dismiss();
                                editor.putString("iscoursesnotavailable", "true");
                                editor.apply();
                                finish();
                            }
                        } else {
                            // Each poll of a course not yet stored writes "false", which
                            // overwrites a "true" written earlier by getSchedulerCourses.
                            editor.putString("iscoursesnotavailable", "false");
                            editor.apply();
                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(reference);
                            Cursor cursor = finalManager.query(q);
                            // The cursor is filtered by this download's id, so its first row is
                            // this download.
                            cursor.moveToFirst();
                            long bytes_downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            long bytes_total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            cursor.close();
                            // Percent done, used only for the log; for example, 512 of 2048 bytes
                            // logs 25.
                            Log.d("dl_progress-->", "" + ((bytes_downloaded * 100L)) / bytes_total);
                            // A failed download frees its key but sets nothing up, so the welcome
                            // can still show without this course.
                            if (status == DownloadManager.STATUS_FAILED) {
                                myTimer.cancel();
                                pendingDownloads.remove(uri.toString());
                            } else if (bytes_downloaded == bytes_total) {
                                myTimer.cancel();
                                pendingDownloads.remove(uri.toString());
                                int moved = 0;
                                try {
                                    moved = fm.moveFileTointernal(con, "Manifest.json", courseNm);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // A move result of 0 ends setup here; the key was already removed
                                // above.
                                if (moved == 0) {
                                    return; // no manifest to set the course up from
                                }

                                File f;
                                // Reads the manifest from the private dir named after the course
                                // id, where the move placed it.
                                f = new File(con.getDir(courseNm, MODE_PRIVATE) + "/" + "Manifest.json");
                                StringBuilder text = new StringBuilder();
                                try {
                                    FileInputStream fis = new FileInputStream(f);
                                    BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                                    String line;
                                    while ((line = br.readLine()) != null) {
                                        text.append(line);
                                        text.append('\n');
                                    }
                                    br.close();
                                } catch (IOException e) {
                                    e.printStackTrace();

                                }
                                try {
                                    final JSONObject mainObject = new JSONObject(text.toString());
                                    if (!mainObject.equals("")) {
                                        // optString returns "" for a missing key, so a manifest
                                        // without "name" stores the credit under the empty key.
                                        final String CourseName = mainObject.optString("name");
                                        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(con).edit();
                                        e.putString(CourseName, price);
                                        e.apply();
                                        String language = mainObject.optString("Language");
                                        String bigIcon = mainObject.optString("bigIcon");
                                        boolean success = false;
                                        // For "schedule" courses no row is added here. Other types
                                        // go on only when addCourse returns 1.
                                        if (learningType.equals("schedule")) {
                                            success = true;
                                        } else {
                                            success = db.addCourse(new CourseModel(courseNm, CourseName, bigIcon, language, learningType)) == 1;
                                        }
                                        if (success == true) {
                                            db.close();

                                            // An empty "bigIcon" falls back to "BigIcon.png" in
                                            // the course folder.
                                            if (bigIcon.equals(""))
                                                bigIcon = "BigIcon.png";
                                            String imageName = bigIcon;
                                            String url = Path + courseNm + "/" + imageName;
                                            Log.e("Icon uri-->>", url);
                                            Uri ur = Uri.parse(url);

                                            // The icon download is hidden from notifications and
                                            // from the downloads UI.
                                            DownloadManager.Request r1 = new DownloadManager.Request(ur);
                                            r1.setDestinationInExternalFilesDir(con, courseNm, imageName)
                                                    .setNotificationVisibility
                                                            (DownloadManager.Request.VISIBILITY_HIDDEN)
                                                    .setVisibleInDownloadsUi(false);
                                            final long temp_downLoadId = finalManager.enqueue(r1);
                                            pendingDownloads.add(url);

                                            final Timer temp_timer = new Timer();
                                            // Poll the icon download once a second
                                            temp_timer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    LoginScreen.this.runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            DownloadManager.Query q = new DownloadManager.Query();
                                                            q.setFilterById(temp_downLoadId);
                                                            Cursor cursor = finalManager.query(q);
                                                            cursor.moveToFirst();
                                                            long bytes_downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                                            long bytes_total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                                            cursor.close();
                                                            long dl_progress = 0;
                                                            try {
                                                                // Guarded because a total of 0 would divide by zero;
                                                                // the log then shows 0.
                                                                dl_progress = (bytes_downloaded * 100L) / bytes_total;
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            Log.d("temp_dl_progress-->", "" + dl_progress);
                                                            if (status == DownloadManager.STATUS_FAILED) {
                                                                temp_timer.cancel();
                                                                pendingDownloads.remove(url);
                                                            } else if (bytes_downloaded == bytes_total) {
                                                                // The icon's completion is the last setup step. The
                                                                // preferences below mark login and welcome as done
                                                                // and record the content base, course id and
                                                                // learning type. commit writes them synchronously.
                                                                // With several courses, course_name and
                                                                // learning_type hold whichever course's icon
                                                                // finished last.
                                                                temp_timer.cancel();
                                                                pendingDownloads.remove(url);
                                                                try {
                                                                    fm.moveFileTointernal(con, imageName, courseNm);
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(con).edit();
                                                                editor.putString("login_flag", "1");
                                                                editor.putString("welcome_flag", "1");
                                                                editor.putString(CourseName, price);
                                                                editor.putString("filepath", Path);
                                                                editor.putString("course_name", courseNm);
                                                                editor.putString("learning_type", learningType);
                                                                editor.commit();
                                                            }
                                                        }
                                                    });
                                                }
                                            }, 0, 1000);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }


                        }
                    }
                });
            }


        }, 0, 1000);
    }
}
