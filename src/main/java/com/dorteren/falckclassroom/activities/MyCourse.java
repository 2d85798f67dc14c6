/*
 * Lists one course's sections and lessons from a Manifest.json kept in the app's private directory
 * named by course_name, and downloads the lessons not yet on disk through DownloadManager, one at
 * a time. onCreateView reads the stored preferences and wires the toggles, and ManifestTask reads
 * the file off the UI thread. Its onPostExecute parses the text with fetchResponse, then calls
 * getAllVal, which builds stockArr and the counters from tempList and the .mp4 files found.
 * Checking the download-all toggle runs downloadAllVideo, which polls each download on a Timer and
 * calls itself again for the next lesson. Lesson state is shared through Const's static fields and
 * the download_all and course_download_all preference keys.
 */
package com.dorteren.falckclassroom.activities;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dorteren.falckclassroom.FalckClassroomApp;
import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.adapter.ExpandableListAdapter;
import com.dorteren.falckclassroom.controllers.FileManager;
import com.dorteren.falckclassroom.daos.ConnectionDetector;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.daos.DialogBox;
import com.dorteren.falckclassroom.daos.ReplaceDefaultFont;
import com.dorteren.falckclassroom.model.ChapterModel;
import com.dorteren.falckclassroom.model.DownloadVideo;
import com.dorteren.falckclassroom.model.QuizModel;
import com.dorteren.falckclassroom.model.SectionListModel;
import com.dorteren.falckclassroom.model.ShowDialogBox;
import com.dorteren.falckclassroom.utils.Const;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one course screen, and also the click listener for its store button.
 */
public class MyCourse extends Fragment implements View.OnClickListener {

    /**
     * This fragment's view. It is detached from its old parent before the view is inflated again.
     */
    private View view;
    /**
     * Progress dialog shown by ManifestTask while the manifest is read, and dismissed in its
     * onPostExecute.
     */
    private ProgressDialog dialog;
    /**
     * Group data for the adapter. The index of each section matches the index of its chapter lists
     * in singlelist.
     */
    private ArrayList<SectionListModel> sectionList = null;
    private ArrayList<ChapterModel> singlelist = null;
    Context tempcon;
    DialogBox adb;
    ConnectionDetector cd;
    private FileManager fm;
    TextView downloadCount,titleTextView;
    ToggleButton txtdownload_all;
    ToggleButton toggleCollapsExpand;
    TextView txt_courseTitle;
    public static boolean isWindowFocused = false;
    public static boolean isAppWentToBg = false;
    ExpandableListAdapter adapter;
    ExpandableListView expandableListView;
    SharedPreferences preferences;
    /**
     * Manifest lesson paths as "sectionId/fileName", filled by fetchResponse and
     * addPDFSectionIfExist. getAllVal matches them against disk, and its size becomes total_video.
     */
    List<String> tempList = new ArrayList<String>();
    List<String> id = new ArrayList<String>();
    String filepath;
    String course_name;
    String cName;

    /**
     * Lesson paths from tempList whose file name was not found among the .mp4 files on disk.
     * downloadAllVideo works through them by index x.
     */
    String[] stockArr;
    Uri Download_Uri;
    DownloadManager.Request request;
    /**
     * Names of the .mp4 files found in the course's private directory, filled by getAllVal.
     */
    List<String> dir_tempList = new ArrayList<String>();
    /**
     * File-name part of the lesson being downloaded. It is used as the download's destination
     * name, the thumbnail name and the name of the file that is moved.
     */
    String subString;
    ArrayList<String> templistid, templistname, templistquiz, templistvideo;
    /**
     * Static manifest text. onCreateView clears it first, and onPostExecute sets what
     * doInBackground read.
     */
    static String aBuffer = "";
    /**
     * Index in stockArr of the lesson being downloaded. It is raised only after a lesson is fully
     * stored.
     */
    int x = 0;
    /**
     * count is the number of lessons finished by this run, and downloaded is the number of .mp4
     * files found at load. Their sum feeds the "Downloaded n of m" counter.
     */
    int count = 0, downloaded = 0;
    int total_video;
    int i = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        tempcon = getActivity();
        adb = new DialogBox();
        cd = new ConnectionDetector(tempcon);
        fm = new FileManager();
        // Stored statically so the Timer tasks and the toggle's off branch can reach the same
        // DownloadManager.
        Const.manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        getActivity().getActionBar().setDisplayShowCustomEnabled(true);

        /* Set the Action Bar to the custom layout */

        View customActionBarView = LayoutInflater.from(getActivity()).inflate(R.layout.action_bar, null);
        titleTextView = (TextView) customActionBarView.findViewById(R.id.custom_action_bar_title);
        titleTextView.setText(R.string.my_course);
        getActivity().getActionBar().setCustomView(customActionBarView);

        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.mycourse, container, false);
            // Because the buffer is cleared here, the ManifestTask branch below runs whenever
            // inflation succeeds. The fetchResponse branch is reached only when inflation threw
            // before this line.
            aBuffer = "";
            preferences = PreferenceManager.getDefaultSharedPreferences(tempcon);
            // Both branches read the same key, so filepath is the same stored URL prefix whether
            // or not a connection is found. downloadAllVideo puts it before course_name.
            if (!cd.isConnectingToInternet()) {
                filepath = preferences.getString("filepath", "");
            }else {
                filepath = preferences.getString("filepath", "");
            }
            course_name = preferences.getString("course_name", "");

            // External files directory for the course, where DownloadManager writes each lesson
            // before it is moved. Const.cFile is where the finished file is looked up.
            Const.cFile = tempcon.getExternalFilesDir(course_name);
            cName = preferences.getString("cName", "");
            ReplaceDefaultFont.applyFont(getActivity(), view.findViewById(R.id.listvw_font), "FontStyle/Verdana.ttf");
            downloadCount = (TextView) view.findViewById(R.id.txtdownloadcount);
            txt_courseTitle = (TextView) view.findViewById(R.id.txt_courseTitle);
            TextView headerDes = (TextView) view.findViewById(R.id.txtTrack);
            expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
            Button btnStart = (Button) view.findViewById(R.id.btnStore);
            txtdownload_all = (ToggleButton) view.findViewById(R.id.txtdownload_all);
            toggleCollapsExpand = (ToggleButton) view.findViewById(R.id.toggleCollapsExpand);
            txt_courseTitle.setText(cName);
            try {
                // At this point aBuffer is empty, so new JSONObject("") throws JSONException,
                // which is only printed. The list is filled once ManifestTask has read the file.
                fetchResponse();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            headerDes.setText(getString(R.string.txttrack1));
            btnStart.setVisibility(View.VISIBLE);
            btnStart.setOnClickListener(this);
            // The saved state is restored before the listener is attached below, so checking the
            // toggle here does not start a download.
            if (preferences.getString("download_all", "").equals("1")) {
                txtdownload_all.setChecked(true);
            }
            txtdownload_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking the toggle needs a connection, no single download in progress
                    // ("single_download" equal to "1"), and at least one lesson missing from disk.
                    // Otherwise the toggle is set back, which runs this listener again with
                    // isChecked false.
                    if (isChecked) {
                        if (!cd.isConnectingToInternet()) {
                            adb.messageDialog(new ShowDialogBox(tempcon,
                                    getString(R.string.network_issue), getString(R.string.intenetconnection)));
                            txtdownload_all.setChecked(false);

                        } else {
                            try {
                                // setChecked(false) inside the listener calls it again with
                                // isChecked false. That run writes "0" to download_all and clears
                                // course_download_all.
                                if (preferences.getString("single_download", "").equals("1")) {
                                    Toast.makeText(tempcon, getString(R.string.single_video),
                                            Toast.LENGTH_LONG).show();
                                    txtdownload_all.setChecked(false);
                                } else {
                                    // Everything counts as downloaded when the files on disk equal
                                    // total_video.
                                    if (dir_tempList.size() == total_video) {
                                        Toast.makeText(tempcon, getString(R.string.all_downloaded),
                                                Toast.LENGTH_LONG).show();
                                        txtdownload_all.setChecked(false);
                                    } else {
                                        // Both keys are saved before the work starts.
                                        // course_download_all ties the flag to one course as
                                        // course_name + "_1".
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("download_all", "1");
                                        editor.putString("course_download_all", course_name + "_" + "1");
                                        editor.apply();
                                        downloadAll();
                                    }
                                }
                            } catch (MalformedURLException | UnsupportedEncodingException e) {
                                // downloadAll declares these checked exceptions, and the screen is
                                // rebuilt if one is thrown.
                                getActivity().recreate();
                            }
                        }
                    } else {
                        // Unchecking clears both keys. If a lesson poll has run, so Const.cursor
                        // is set, the poll timer is cancelled and the current entry is removed
                        // from DownloadManager. The chain then stops, because the next lesson is
                        // started only from that timer.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("download_all", "0");
                        editor.putString("course_download_all", "");
                        editor.apply();
                        if (Const.cursor != null) {
                            Const.cursor.close();
                            Const.myTimer.cancel();
                            Const.manager.remove(Const.downloadId);
                        }
                    }
                }
            });
            // Expands or collapses every group at once. It does nothing until the adapter exists
            // and has groups.
            toggleCollapsExpand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (adapter != null && adapter.getGroupCount() != 0) {
                        if (isChecked) {
                            for (int i = 0; i < adapter.getGroupCount(); i++) {
                                expandableListView.expandGroup(i);
                            }
                        } else {
                            for (int i = 0; i < adapter.getGroupCount(); i++) {
                                expandableListView.collapseGroup(i);
                            }


                        }
                    }
                }
            });
        } catch (InflateException e) {
            getActivity().recreate();
        }
        // Fresh lists are made before parsing, so sections already shown are not added a second
        // time to the new adapter.
        sectionList = new ArrayList<SectionListModel>();
        singlelist = new ArrayList<ChapterModel>();

        if (aBuffer.equals("")) {
            new ManifestTask().execute();
        } else {
            try {
                fetchResponse();
            } catch (JSONException e) {
                getActivity().recreate();
            }
        }
        return view;
    }

    /**
     * Reads the course manifest from the private course directory on a worker thread and hands the
     * text to the UI thread.
     */
    public class ManifestTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(tempcon, "", "...");
        }

        @Override
        protected String doInBackground(Void... params) {
            String ret = "";
            String aResponse;
            // getDir returns, creating it if needed, a private app directory for this name.
            // Manifest.json is expected directly inside it.
            File file = tempcon.getDir(course_name, Context.MODE_PRIVATE);
            File file1 = new File(file, "Manifest.json");
            try {
                // A missing or unreadable file is only printed, and the text read so far, possibly
                // empty, is returned. An empty result makes fetchResponse throw in onPostExecute.
                FileInputStream fstream = new FileInputStream(file1);
                BufferedReader d = new BufferedReader(new InputStreamReader(fstream));
                while ((aResponse = d.readLine()) != null) {
// append the response
                    ret += aResponse + "\n";
                }
                d.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Stored in the static field because fetchResponse reads its input only from aBuffer.
            aBuffer = result;
            try {
                fetchResponse();
                // getAllVal must follow fetchResponse, because it compares disk files with the
                // tempList that fetchResponse fills.
                getAllVal();
                int count1 = count;
                // The counter shows files present out of total_video. Example: 4 on disk with 9
                // lessons in the manifest shows "Downloaded 4 of 9". When the two meet, and are not
                // 0, the toggle is unchecked instead.
                if ((count1 + (downloaded) == total_video) && (count1 + (downloaded) != 0)) {
                    txtdownload_all.setChecked(false);
                } else {
                    downloadCount.setText("Downloaded " + (count1 + (downloaded)) + " of " + total_video);
                }
            } catch (JSONException e) {
                // No manifest to list: the pending lessons are built empty.
                e.printStackTrace();
                getAllVal();
            }
            dialog.dismiss();
        }
    }

    /**
     * Fills sectionList (groups) and singlelist (children) in step, so index n in one belongs to
     * index n in the other. The PDF section, when present, is added first. tempList gets one
     * "sectionId/videoFileName" entry per chapter with a lesson file.
     */
    private void fetchResponse() throws JSONException {
        // An empty or malformed buffer throws here to the caller, before any list is touched.
        JSONObject object = new JSONObject(aBuffer);
        if (!object.equals("")) {
            try {
                addPDFSectionIfExist(object,sectionList,singlelist);
                // optJSONArray returns null rather than throwing when the "section" key is absent.
                JSONArray sectionArray = object.optJSONArray("section");
                for (int index = 0; index < sectionArray.length(); index++) {
                    JSONObject current_section = sectionArray.getJSONObject(index);
                    // The color and chapter keys are read with get*, so a missing key throws
                    // JSONException. That is caught below and recreates the activity.
                    JSONObject sectionColor = current_section.getJSONObject("sectionColor");
                    int red = sectionColor.getInt("red");
                    int green = sectionColor.getInt("green");
                    int blue = sectionColor.getInt("blue");
                    int alpha = sectionColor.getInt("alpha");
                    SectionListModel section = new SectionListModel(current_section.optString("id"),
                            current_section.optString("name"), red, green, blue, alpha);
                    sectionList.add(section);
                    JSONArray chapterArray = current_section.getJSONArray("chapter");
                    templistid = new ArrayList<String>();
                    templistname = new ArrayList<String>();
                    templistvideo = new ArrayList<String>();
                    templistquiz = new ArrayList<String>();
                    for (int i = 0; i < chapterArray.length(); i++) {
                        JSONObject obj_chapter = chapterArray.getJSONObject(i);
                        templistid.add(obj_chapter.optString("id"));
                        templistname.add(obj_chapter.optString("name"));
                        templistvideo.add(obj_chapter.optString("videoFileName"));
                        templistquiz.add(obj_chapter.optString("quizFileName"));
                        // A chapter without a lesson file, such as the final quiz, has nothing to
                        // download.
                        if (!obj_chapter.optString("videoFileName").equals("")) {
                            tempList.add(current_section.optString("id") + "/" + obj_chapter.optString("videoFileName"));
                        }
                        // Every chapter writes the same key, so the value kept is the one from the
                        // last chapter parsed. commit writes it at once, before the next chapter.
                        String maxlimit = obj_chapter.optString("category_questions_max_limit");
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("category_questions_max_limit", maxlimit);
                        editor.commit();
                    }
                    // Each section gets one ChapterModel holding its four parallel chapter lists,
                    // so chapter i of a section shares index i across them.
                    ChapterModel single_chapterlist = new ChapterModel(templistid, templistname, templistvideo,
                            templistquiz);
                    singlelist.add(single_chapterlist);

                }
                // The adapter is rebuilt over the current lists and set again on the list view,
                // which the view reference may have replaced since onCreateView.
                if ((sectionList != null) && (singlelist != null)) {
                    adapter = new ExpandableListAdapter(tempcon, sectionList, singlelist);
                    expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
                    adapter.notifyDataSetChanged();
                    expandableListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }catch (JSONException e) {
                getActivity().recreate();
            }
        }
    }

    /**
     * Adds the "pdf_files" object as the first group when the manifest has one, in the same form
     * as a normal section. Its lesson files go into tempList too, so they count toward total_video
     * and can be queued. It uses the shared templist fields, which fetchResponse replaces for each
     * section after it, and it stores no question limit.
     */
    public void addPDFSectionIfExist(JSONObject object, ArrayList<SectionListModel> sectionList, ArrayList<ChapterModel> singlelist){
        if(object.has("pdf_files")){
            try {
                JSONObject pdf_section = object.getJSONObject("pdf_files");
                JSONObject sectionColor = pdf_section.getJSONObject("sectionColor");
                int red = sectionColor.getInt("red");
                int green = sectionColor.getInt("green");
                int blue = sectionColor.getInt("blue");
                int alpha = sectionColor.getInt("alpha");
                SectionListModel section = new SectionListModel(pdf_section.optString("id"),
                        pdf_section.optString("name"), red, green, blue, alpha);
                sectionList.add(section);
                JSONArray chapterArray = pdf_section.getJSONArray("chapter");
                templistid = new ArrayList<String>();
                templistname = new ArrayList<String>();
                templistvideo = new ArrayList<String>();
                templistquiz = new ArrayList<String>();
                for (int i = 0; i < chapterArray.length(); i++) {
                    JSONObject obj_chapter = chapterArray.getJSONObject(i);
                    templistid.add(obj_chapter.optString("id"));
                    templistname.add(obj_chapter.optString("name"));
                    templistvideo.add(obj_chapter.optString("videoFileName"));
                    templistquiz.add(obj_chapter.optString("quizFileName"));
                    if (!obj_chapter.optString("videoFileName").equals("")) {
                        tempList.add(pdf_section.optString("id") + "/" + obj_chapter.optString("videoFileName"));
                    }

                }
                ChapterModel single_chapterlist = new ChapterModel(templistid, templistname, templistvideo,
                        templistquiz);
                singlelist.add(single_chapterlist);
            }catch (JSONException e) {
                // Any missing color, chapter or other required key in the PDF section rebuilds the
                // activity instead of adding a partial group.
                getActivity().recreate();
            }

        }
    }


    /**
     * The store button opens SplitScreenMenu with display set to 4.
     */
    @Override
    public void onClick(View v) {
        Intent j = new Intent(tempcon, SplitScreenMenu.class);
        j.putExtra("display", 4);
        startActivity(j);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void onBackPressed() {

    }

    /**
     * Runs downloadAllVideo off the UI thread to start the first lesson. Later lessons are started
     * from the Timer threads of the polls.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... aurl) {
            downloadAllVideo();
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
        }
    }

    /**
     * Finds the pending lessons. A tempList entry is dropped when the text after its first '/'
     * equals a file name on disk. Example: "3/intro.mp4" is removed when intro.mp4 exists. Only
     * .mp4 files are listed, so a PDF lesson is never matched and always stays pending.
     */
    public void getAllVal() {
        File[] files = tempcon.getDir(course_name, Context.MODE_PRIVATE).listFiles();
        // getDir creates the directory, so listFiles returns an array here, which is empty for a
        // new course.
        for (File file : files) {
            if (file.getName().endsWith(".mp4")) {
                dir_tempList.add(file.getName());
            }
        }
        List<String> list1, list2;
        if (dir_tempList != null) {
            list1 = new ArrayList<String>(dir_tempList);
            list2 = new ArrayList<String>(tempList);
            List<String> zlist = new ArrayList<String>();
            for (int i = 0; i < (list1).size(); i++) {
                for (int j = 0; j < (list2).size(); j++) {
                    int index = (list2.get(j)).indexOf('/');
                    String subString= (list2.get(j)).substring(index+1);
                    if ((list1.get(i).equals(subString))) {
                        zlist.add((list2.get(j)));
                    }
                }
            }
            // removeAll drops every equal entry, so a lesson path listed twice in the manifest
            // goes away entirely once its file is found.
            list2 = new ArrayList<String>(list2);
            list2.removeAll(zlist);
            stockArr = new String[list2.size()];
            // toArray fills the presized array. stockArr then holds exactly the pending entries in
            // manifest order.
            stockArr = list2.toArray(stockArr);
            // total_video counts every manifest lesson, and downloaded counts only the .mp4 files
            // found.
            total_video = tempList.size();
            downloaded = dir_tempList.size();
        }
    }

    public void downloadAll() throws MalformedURLException, UnsupportedEncodingException {
        // The exceptions in this signature come from the listener's contract. Starting the task
        // throws neither.
        new DownloadFileAsync().execute();
    }

    public void downloadAllVideo() {
        // x indexes stockArr, and each finished item raises x by one before the next call. The run
        // ends when x reaches stockArr.length, at once when nothing is pending.
        if (stockArr.length == x) {
            if (Const.cursor != null) {
                Const.cursor.close();
                Const.myTimer.cancel();
            }
            ((Activity) tempcon).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(tempcon, "All Videos are downloaded", Toast.LENGTH_LONG).show();
                    // Unchecking runs the toggle listener, which writes the same preference values
                    // again and removes Const.downloadId from DownloadManager.
                    txtdownload_all.setChecked(false);
                }
            });
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("download_all", "0");
            editor.putString("course_download_all", "");
            editor.apply();
            // After the last lesson, or at once when nothing is pending, the user is sent to
            // SplitScreenMenu.
            Intent k = new Intent(tempcon, SplitScreenMenu.class);
            startActivity(k);
        } else {
            // Example: "3/a b.mp4" gives the destination name "a b.mp4".
            subString = stockArr[x].substring(stockArr[x].lastIndexOf("/") + 1);
            String temp = null;
            try {
                // The whole path is encoded, spaces turned to %20, and the slash restored.
                // Example: "3/a b.mp4" becomes "3%2Fa+b.mp4", then "3%2Fa%20b.mp4", then
                // "3/a%20b.mp4".
                temp = URLEncoder.encode(stockArr[x], "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                getActivity().recreate();
            }
            String download = temp.replace("%2F", "/");
            // Checked on the encoded path, so a lesson counts as PDF only when its file name ends
            // in ".pdf".
            boolean isPDF = download.endsWith(".pdf");
            // The URL is filepath + course_name + "/section" + path, with no slash after
            // "section". Example: course "c1" and "3/a%20b.mp4" give filepath +
            // "c1/section3/a%20b.mp4".
            Download_Uri = Uri.parse(filepath + course_name + "/section" + download);
            File file = tempcon.getExternalFilesDir(course_name);
            File removefile = new File(file, subString);
            // Any earlier copy under the same name is deleted before the request is enqueued.
            if (removefile.exists()) {
                removefile.delete();
            }
            request = new DownloadManager.Request(Download_Uri);
            request.setDestinationInExternalFilesDir(tempcon, course_name, subString).setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                    .setVisibleInDownloadsUi(false);
            Log.d("Download_Uri-->", "" + Download_Uri);
            // Kept statically so unchecking the toggle can remove this download.
            Const.downloadId = Const.manager.enqueue(request);

            Const.myTimer = new Timer();
            // Polls the lesson download every 1000 ms, starting at once, until the completion step
            // below cancels the timer.
            Const.myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    DownloadManager.Query getProgress = new DownloadManager.Query();
                    getProgress.setFilterById(Const.downloadId);
                    // Each tick replaces Const.cursor, so the toggle's off branch always sees the
                    // latest query.
                    Const.cursor = Const.manager.query(getProgress);
                    if (Const.cursor.moveToFirst()) {
                        long byte_dl_so_far = Const.cursor.getLong(Const.cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        long total_size = Const.cursor.getLong(Const.cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        long dl_progress = 0;
                        try {
                            // The percentage is only logged. Before the size is known the total
                            // can be 0, and dividing by it throws ArithmeticException. The catch
                            // still passes the status to checkStatus.
                            dl_progress = (byte_dl_so_far * 100) / total_size;
                            fm.checkStatus(new DownloadVideo(Const.cursor, getActivity(), Const.myTimer, Const.manager, Const.downloadId, adb));
                        } catch (ArithmeticException t) {
                            fm.checkStatus(new DownloadVideo(Const.cursor, getActivity(), Const.myTimer, Const.manager, Const.downloadId, adb));

                        }
                        Const.cursor.close();
                        Log.d("dl_progress-->", "" + dl_progress);
                        // The finished case is detected by equal byte counts. The quiz lookup,
                        // thumbnail and move below run from this tick.
                        if (byte_dl_so_far == total_size) {
                            Log.d("Quiz temp", stockArr[x] + "");
                            String encodedLesson;
                            try {
                                encodedLesson = URLEncoder.encode(stockArr[x], "UTF-8").replace("+", "%20");
                            } catch (UnsupportedEncodingException e) {
                                getActivity().recreate();
                                encodedLesson = null;
                            }
                            String lessonPath = encodedLesson.replace("%2F", "/");
                            // The quiz JSON sits next to the lesson with the same name. Example:
                            // "3/a%20b.mp4" or "3/a%20b.pdf" maps to "3/a%20b.json".
                            String quizjson = lessonPath.substring(0, lessonPath.lastIndexOf('.')) + ".json";
                            final String finalLessonPath = lessonPath;
                            // Example: filepath + "c1/section" + "3/a%20b.json" for the lesson
                            // "3/a b.mp4".
                            final String quiz_compUrl = filepath + course_name + "/section" + quizjson;
                            // The HEAD request runs on its own thread, so this tick goes on to
                            // store the lesson without waiting on the network.
                            Thread th = new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        // This setting is static and applies to every
                                        // HttpURLConnection in the process. A redirect then comes
                                        // back as a non-200 code, which counts as no quiz.
                                        HttpURLConnection.setFollowRedirects(false);
                                        HttpURLConnection con = (HttpURLConnection) new URL(quiz_compUrl)
                                                .openConnection();
                                        // HEAD asks only whether the quiz file exists, without
                                        // fetching its body.
                                        con.setRequestMethod("HEAD");
                                        if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                            // finalLessonPath is the encoded video path. Decoding it
                                            // and swapping the extension gives the local quiz
                                            // name. Example: "3/a%20b.mp4" becomes "3/a b.mp4",
                                            // baseName "3/a b", quiz_subString "a b.json".
                                            String finalString = URLDecoder.decode(finalLessonPath, "UTF-8");
                                            final String baseName = finalString.substring(0,
                                                    (finalString.lastIndexOf('.')));
                                            finalString = baseName + ".json";
                                            final String quiz_subString = finalString
                                                    .substring(finalString.lastIndexOf("/") + 1);
                                            Uri download_Uri = Uri.parse(quiz_compUrl);
                                            DownloadManager.Request request_res = new DownloadManager.Request(
                                                    download_Uri);
                                            request_res
                                                    .setDestinationInExternalFilesDir(tempcon, course_name, quiz_subString)
                                                    .setNotificationVisibility(
                                                            DownloadManager.Request.VISIBILITY_HIDDEN)
                                                    .setVisibleInDownloadsUi(false);
                                            Log.d("quiz Download_Uri-->", "" + download_Uri);

                                            // The quiz download has its own id and timer, so it is
                                            // polled apart from the lesson poll kept in Const.
                                            final long downLoadId = Const.manager.enqueue(request_res);
                                            final Timer myTimer;
                                            myTimer = new Timer();
                                            myTimer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    final DownloadManager.Query getProgress1 = new DownloadManager.Query();
                                                    getProgress1.setFilterById(downLoadId);
                                                    Cursor cursor = Const.manager.query(getProgress1);
                                                    // A quiz download that was removed or failed stops the poll.
                                                    if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(
                                                            DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                                        cursor.close();
                                                        myTimer.cancel();
                                                        return;
                                                    }
                                                    long byte_dl_so_far = cursor
                                                            .getLong(cursor.getColumnIndex(
                                                                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                                    long total = cursor.getLong(cursor
                                                            .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                                    cursor.close();
                                                    // When the quiz has fully arrived, its timer is
                                                    // cancelled first, so the row insert and the move
                                                    // happen once per download.
                                                    if (byte_dl_so_far == total) {
                                                        cursor.close();
                                                        myTimer.cancel();
                                                        try {
                                                            // baseName starts with the section id and '/'. The
                                                            // name after it drops two characters, and the next
                                                            // three are the quiz id. Example: "1/xx101-Intro"
                                                            // gives finalId "101" and chaptnum "1.1 Intro",
                                                            // because every '0' becomes '.' and every '-' becomes
                                                            // a space. A shorter name adds no quiz row.
                                                            String quizName = baseName.substring(baseName.lastIndexOf('/') + 1);
                                                            String chaptnum = quizName.substring(2).replace("0", ".")
                                                                    .replace("-", " ");
                                                            String finalId = quizName.substring(2, 5);
                                                            Log.d("chapname: ", chaptnum);
                                                            // The quiz row is added only once per finalId, so
                                                            // downloading the same quiz again keeps the existing
                                                            // row.
                                                            // Each quiz poll runs on its own Timer thread, so it
                                                            // opens its own helper: the shared one closes its
                                                            // database after each call, under the other polls.
                                                            DatabaseHelper quizDb = new DatabaseHelper(tempcon);
                                                            if (!quizDb.quizRecordAlreadyExist(finalId)) {
                                                                quizDb.addQuiz(new QuizModel(course_name,
                                                                        finalId, chaptnum, "0", "0", "0", "1"));
                                                            }
                                                            // Moves the finished quiz file from the external
                                                            // course folder with the same helper used for
                                                            // lessons.
                                                            fm.moveFileTointernal(tempcon, quiz_subString, course_name);
                                                            Log.d("Moved", "");
                                                        } catch (IOException | IndexOutOfBoundsException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                            }, 0, 1000);
                                        } else {
                                            // A non-200 answer means the lesson has no quiz file,
                                            // and only a log line is written.
                                            Log.d("FILE_EXISTS", "false");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.d("FILE_EXISTS", "false");
                                    }
                                }

                            };
                            th.start();
                            if (stockArr.length == x) {
                                Const.cursor.close();
                                Const.myTimer.cancel();
                                Intent k = new Intent(tempcon, SplitScreenMenu.class);
                                startActivity(k);
                            } else {
                                // Stops the lesson poll so this completion step is not run again
                                // by the next tick.
                                Const.cursor.close();
                                Const.myTimer.cancel();
                                Log.d("", subString);
                                // The lesson is looked up in Const.cFile, the external course
                                // folder where DownloadManager saved it.
                                File file = new File(Const.cFile, subString);
                                Bitmap thumbnail;
                                int success = 0;
                                // If the file is missing, success stays 0. x is then not advanced
                                // and no further lesson is started, so the chain ends here.
                                if (!file.exists()) {
                                    Log.d("Already ", "available");

// File Did not exists
                                } else {
                                    if (isPDF) {
                                        Log.d("Quiz temp", stockArr[x] + "");
                                        try {
                                            encodedLesson = URLEncoder.encode(stockArr[x], "UTF-8").replace("+", "%20");
                                        } catch (UnsupportedEncodingException e) {
                                            getActivity().recreate();
                                            encodedLesson = null;
                                        }
                                        lessonPath = encodedLesson.replace("%2F", "/");
                                        // A PDF lesson gets a PNG thumbnail from the same folder.
                                        // Example: "3/guide.pdf" becomes "3/guide.png", saved as
                                        // "thumb_guide.png".
                                        String thumbnailPath = lessonPath.replace(".pdf", ".png");
                                        String pdfName = "thumb_" + thumbnailPath.substring(thumbnailPath.lastIndexOf("/") + 1);
                                        String pdf_compUrl = filepath + course_name + "/section" + thumbnailPath;
                                        Uri pdf_Uri = Uri.parse(pdf_compUrl);
                                        DownloadManager.Request pdf_request = new DownloadManager.Request(pdf_Uri);
                                        pdf_request.setDestinationInExternalFilesDir(tempcon, course_name, pdfName).setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                                                .setVisibleInDownloadsUi(true);
                                        Log.d("Download_Uri-->", "" + pdf_Uri);
                                        long pdfDownloadId = Const.manager.enqueue(pdf_request);
                                        DownloadManager.Query pdf_getProgress = new DownloadManager.Query();
                                        pdf_getProgress.setFilterById(pdfDownloadId);
                                        Cursor cursor = Const.manager.query(getProgress);
                                        cursor.moveToFirst();
                                        long pdf_dl_so_far = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                        long pdf_total_size = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                        long pdfDownloadStatus = (pdf_dl_so_far * 100) / pdf_total_size;
                                        cursor.close();
                                        Log.d("dl_progress_quiz-->", "" + pdfDownloadStatus);
                                        if (pdf_dl_so_far == pdf_total_size) {
                                            cursor.close();
                                            success = 1;
                                        }
                                    } else {
                                        // A video lesson gets a MINI_KIND frame thumbnail. success
                                        // takes saveImage's result, and only 1 lets the chain
                                        // advance.
                                        thumbnail = ThumbnailUtils.createVideoThumbnail(file.toString(),
                                                MediaStore.Video.Thumbnails.MINI_KIND);
                                        success = fm.saveImage(tempcon, course_name, thumbnail, subString);
                                    }
                                }
                                try {
                                    // Because && stops early, the lesson file is moved only after
                                    // its thumbnail step reports 1. Both must give 1 before x
                                    // moves on.
                                    if (success == 1
                                            && (fm.moveFileTointernal(tempcon, subString, course_name)) == 1) {
                                        // x is raised before the next call, so that call picks the
                                        // next pending lesson. count raises the on-screen total.
                                        x++;
                                        count++;
                                        ((Activity) tempcon).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                int count1 = count;
                                                if ((count1 + (downloaded) == total_video)
                                                        && (count1 + (downloaded) != 0)) {
                                                    txtdownload_all.setChecked(false);
                                                } else {
                                                    downloadCount.setText(getString(R.string.downloaded) + " "
                                                            + (count1 + (downloaded)) + " "
                                                            + getString(R.string.of) + " " + total_video);
                                                    if (preferences.getString("Delete_Video", "").equals("1")) {
                                                        downloadCount.setText(getString(R.string.downloaded) + " "
                                                                + (count1 + (downloaded)) + " "
                                                                + getString(R.string.of) + " "
                                                                + total_video);
                                                    }
                                                }
                                            }
                                        });
                                        // The next lesson is started from this Timer thread. The
                                        // recursion ends when x reaches stockArr.length.
                                        downloadAllVideo();
                                    }
                                } catch (IOException e) {
                                    // A failed move rebuilds the activity. x is not raised in that
                                    // case.
                                    getActivity().recreate();
                                }
                            }
                        }
                    }

                }
            }, 0, 1000);
        }
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     * This is generally tied to {@link Activity#onResume() Activity.onResume} of the containing Activity's lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        FalckClassroomApp.setTotalBadges();
        /* enable the back and exit of the fragment when back key is entered*/
        view.setFocusableInTouchMode(true);
        // The view must be focusable in touch mode and hold focus, or key events never reach this
        // listener.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_UP is handled, so one back press opens SchedulerCourses once.
                // Returning true keeps the default back handling from running too.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            Intent intent = new Intent(tempcon, SchedulerCourses.class);
                            startActivity(intent);
                            return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        applicationdeEnterBackground();
    }

    public void applicationdeEnterBackground() {
        // Both flags are static, so their values outlive this fragment instance. isAppWentToBg is
        // set only while isWindowFocused is false.
        if (!isWindowFocused) {
            isAppWentToBg = true;
            FalckClassroomApp.setTotalBadges();
        }
    }

}
