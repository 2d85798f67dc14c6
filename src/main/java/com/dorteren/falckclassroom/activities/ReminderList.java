/*
 * Shows a course's chapters as a reminder list. ManifestTask reads Manifest.json on a background
 * thread from the app-private directory named by the "course_name" preference, keeps the text in
 * the static aBuffer, and fetchResponse turns it into one ChapterModel per chapter for
 * ReminderListAdapter. Every view creation starts a fresh read, and the progress dialog stays up
 * until onPostExecute has set the adapter. A help page can also be loaded into the embedded
 * WebView from the "helpReminder" entry of the Parse config, with a progress bar that the
 * page-finished callback hides. The back key leads to SplitScreenMenu, and onStop updates the
 * shared background flags.
 */
package com.dorteren.falckclassroom.activities;

import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorteren.falckclassroom.FalckClassroomApp;
import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.adapter.ReminderListAdapter;
import com.dorteren.falckclassroom.daos.ConnectionDetector;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.daos.DialogBox;
import com.dorteren.falckclassroom.daos.ReplaceDefaultFont;
import com.dorteren.falckclassroom.model.ChapterModel;
import com.dorteren.falckclassroom.model.ReminderModel;
import com.dorteren.falckclassroom.model.SectionListModel;
import com.dorteren.falckclassroom.model.ShowDialogBox;
import com.parse.ParseConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReminderList extends ListFragment {

    /**
     * Holds the raw manifest text. It is static, so it outlives the fragment instance;
     * ManifestTask sets it when its read is done.
     */
    static String aBuffer = "";
    /**
     * Per-chapter scratch lists. fetchResponse replaces all four for each chapter, so each
     * ChapterModel gets its own single-element lists instead of sharing lists that keep growing.
     */
    ArrayList<String> templistid;
    ArrayList<String> templistname;
    ArrayList<String> templistvideo;
    ArrayList<String> templistquiz;
    Context context;
    RelativeLayout rel_webview;
    WebView helpwebpage;
    ProgressBar progress = null;
    View view;
    List<ReminderModel> lstview;
    ConnectionDetector cd;
    DialogBox adb;
    DatabaseHelper db;
    SharedPreferences preferences;
    ArrayList<SectionListModel> sectionList = null;
    String course_name;
    private ArrayList<ChapterModel> singlelist = null;
    /**
     * Created in ManifestTask.onPreExecute and dismissed in its onPostExecute, so the two
     * callbacks must run as a pair for the dialog to close.
     */
    private ProgressDialog dialog;
    /**
     * Static flags of this class, separate from the same-named fields in SchedulerCourses.
     * isWindowFocused is only read here, and applicationdeEnterBackground sets isAppWentToBg.
     */
    public static boolean isAppWentToBg, isWindowFocused;
    FalckClassroomApp fcApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.reminder_list, null);

        ReplaceDefaultFont.applyFont(getActivity(), view.findViewById(R.id.reminderfontstyle),"FontStyle/Verdana.ttf");
        // Cleared before each load, so the manifest is read again for this view.
        aBuffer = "";
        context = getActivity();
        db = new DatabaseHelper(getActivity());
        adb = new DialogBox();
        cd = new ConnectionDetector(getActivity());
        fcApp=new FalckClassroomApp();
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // This is the key that SchedulerCourses.openCourse writes when a course is tapped. It
        // selects the reminders and the manifest directory, and it is an empty string when no
        // course has been chosen.
        course_name = preferences.getString("course_name", "");
        lstview = db.getAllReminders(course_name);

        helpwebpage = (WebView) view.findViewById(R.id.help_webview);
        rel_webview = (RelativeLayout) view.findViewById(R.id.rel_webview);
        progress = (ProgressBar) view.findViewById(R.id.progressBar);
        progress.setVisibility(View.GONE);

		/*
		 * create and set custom layout to action bar.
		 */
        getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = LayoutInflater.from(getActivity());
        View customActionBarView = inflator.inflate(R.layout.action_bar, null);
        TextView text = (TextView) customActionBarView.findViewById(R.id.custom_action_bar_title);
        text.setText(R.string.reminders);
        getActivity().getActionBar().setCustomView(customActionBarView);

        sectionList = new ArrayList<>();
        // fetchResponse refills this list, so the list shows each chapter once however often the
        // manifest is parsed.
        singlelist = new ArrayList<ChapterModel>();
        if (aBuffer.equals("")) {
            // Reads the manifest off the UI thread. Its onPostExecute stores the text in aBuffer
            // and installs the adapter.
            new ManifestTask().execute();
        } else {
            try {
                ArrayList<ChapterModel> listWithDetails = fetchResponse();
                ReminderListAdapter adapter = new ReminderListAdapter(getActivity(), listWithDetails, course_name);
                ReminderList.this.getListView().setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDividerHeight(1);
        getListView().invalidateViews();

        // onViewCreated runs right after onCreateView returns, usually before ManifestTask has
        // finished. aBuffer is then still empty, new JSONObject("") throws JSONException, and that
        // exception is only logged, which leaves filling the list to onPostExecute.
        try {
            ArrayList<ChapterModel> listWithDetails = fetchResponse();
            ReminderListAdapter adapter = new ReminderListAdapter(getActivity(), listWithDetails, course_name);
            ReminderList.this.getListView().setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public void onResume() {
        super.onResume();
        // The root view needs focus to receive key events through the listener set below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the press and the release reach the listener. Acting only on ACTION_UP
                // opens SplitScreenMenu once per press, and returning true stops the event from
                // going further.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Intent intent = new Intent(getActivity(), SplitScreenMenu.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Parses aBuffer into chapter rows. A top-level JSON error is thrown to the caller, while an
     * error inside the section loop is caught below, so sections read before it stay in the list.
     * Example: two sections with 3 and 2 chapters give 5 ChapterModels, and the first 3 carry the
     * first section's id and RGBA values.
     */
    private ArrayList<ChapterModel> fetchResponse() throws JSONException {
        int red, green, blue, alpha;

        JSONObject jsonObj = new JSONObject(aBuffer);
        singlelist.clear();
        if (!jsonObj.equals("")) {
            try {
                JSONArray arr = jsonObj.optJSONArray("section");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject current_section = arr.getJSONObject(i);

                    // getJSONObject and getInt throw when a colour key is missing, which ends both
                    // loops through the catch below.
                    JSONObject sectionColor = current_section.getJSONObject("sectionColor");
                    red = sectionColor.getInt("red");
                    green = sectionColor.getInt("green");
                    blue = sectionColor.getInt("blue");
                    alpha = sectionColor.getInt("alpha");

                    JSONArray chapter = current_section.getJSONArray("chapter");
                    for (int j = 0; j < chapter.length(); j++) {
                        JSONObject obj_chapter = chapter.getJSONObject(j);
                        templistid = new ArrayList<String>();
                        templistname = new ArrayList<String>();
                        templistvideo = new ArrayList<String>();
                        templistquiz = new ArrayList<String>();

                        // optString gives an empty string for an absent key, so a chapter without
                        // a name or file name still produces a row.
                        templistid.add(obj_chapter.optString("id"));
                        templistname.add(obj_chapter.optString("name"));
                        templistvideo.add(obj_chapter.optString("videoFileName"));
                        templistquiz.add(obj_chapter.optString("quizFileName"));
                        ChapterModel model = new ChapterModel(templistid, current_section.optString("id"), templistname, templistvideo, templistquiz, red, green, blue, alpha);
                        singlelist.add(model);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return singlelist;
    }

    /**
     * Shows the network dialog when offline. Otherwise it takes the help URL from the last fetched
     * Parse config and loads it into the WebView.
     */
    public void loadPage() {
        if (!cd.isConnectingToInternet()) {
            adb.messageDialog(new ShowDialogBox(context, getString(R.string.network_issue),
                    getString(R.string.intenetconnection)));
        } else {
            String URL = (String) ParseConfig.getCurrentConfig().get("helpReminder");
            startWebView(URL);
        }
    }

    private void startWebView(String url) {

        // Keep link navigation inside the webview

        helpwebpage.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                // Returning true tells the WebView the load was handled here, after it has been
                // started in this same view.
                return true;
            }

            // Called when all page resources loaded
            public void onPageFinished(WebView view, String url) {

                try {
                    // Close progressbar
                    progress.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Javascript enabled on webview
        helpwebpage.getSettings().setJavaScriptEnabled(true);

        // Load the url
        helpwebpage.loadUrl(url);

    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Fragment has no onBackPressed callback, so this runs only when called directly. Back presses
     * on this screen go through the key listener set in onResume.
     */
    public void onBackPressed() {
        Intent intent = new Intent(getActivity(), SchedulerCourses.class);
        startActivity(intent);
    }

    /**
     * Shows the progress bar and then runs loadPage in doInBackground. The onPageFinished callback
     * in startWebView hides the bar again.
     */
    class LoadURLAsync extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... url) {
            loadPage();
            return null;
        }

        protected void onPostExecute(String strFromDoInBg) {
        }

    }

    public class ManifestTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(getActivity(),
                    "",
                    "...");
        }

        @Override
        protected String doInBackground(Void... params) {
            // getDir creates the directory if it is absent. A missing file then fails with an
            // IOException, which is only logged.
            File courseDir = getActivity().getDir(course_name, Context.MODE_PRIVATE);
            File file = new File(courseDir, "Manifest.json");
            String text = "";
            try {
                FileInputStream stream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

                String mLine = reader.readLine();
                while (mLine != null) {
                    // Lines are joined with "\n". After a read failure the text keeps whatever
                    // was read so far, and parsing in onPostExecute may then throw.
                    text += mLine + "\n";
                    mLine = reader.readLine();
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return text;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Stored in the static field because fetchResponse reads aBuffer rather than a
            // parameter.
            aBuffer = response;
            try {
                ArrayList<ChapterModel> listWithDetails = fetchResponse();

                ReminderListAdapter adapter = new ReminderListAdapter(getActivity(), listWithDetails, course_name);
                ReminderList.this.getListView().setAdapter(adapter);
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs after the catch, so the dialog also closes when the manifest fails to parse.
            dialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        applicationdeEnterBackground();
    }

    // App went in background.
    public void applicationdeEnterBackground() {
        // isWindowFocused is never assigned in this class, so whether backgrounding is recorded
        // depends on its value set outside it.
        if (!isWindowFocused) {
            isAppWentToBg = true;
            FalckClassroomApp.setTotalBadges();
        }
    }
}
