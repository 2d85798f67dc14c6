/*
 * Shows one PDF from an app-private folder in a WebView, through the viewer page bundled in the
 * app's assets. The caller passes the folder, file name and display title as intent extras. A path
 * that resolves outside the folder closes the screen before anything loads. Two static counters,
 * shared by all instances, change when the user leaves or presses back, and back also sends an
 * analytics event.
 */
package com.dorteren.falckclassroom.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorteren.falckclassroom.FalckClassroomApp;
import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.controllers.FileManager;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.utils.Const;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PDFReader extends Activity implements android.view.View.OnClickListener {

    WebView mWebView;
    String course_name;
    FileManager fm;
    DatabaseHelper db;
    /**
     * Static, so the value survives across instances. Back lowers it by one but never below zero.
     */
    static int count = 0;
    static int videocompleted = 0;
    TextView done, pdfname;
    ArrayList<String> assetname;
    Tracker t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfreader);
        FalckClassroomApp application = (FalckClassroomApp) getApplication();
        t = application.getTracker(FalckClassroomApp.TrackerName.APP_TRACKER);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        course_name = sharedPreferences.getString("course_name", "");
        Intent intent = getIntent();
        String pdf_name = intent.getStringExtra("filename");
        String pdfName = intent.getStringExtra("pdfname");
        String folder = intent.getStringExtra("folder");
        fm = new FileManager();
        db = new DatabaseHelper(this);
        assetname = new ArrayList<>();

        done = (TextView) findViewById(R.id.txt_Done);
        pdfname = (TextView) findViewById(R.id.txt_pdfname);
        pdfname.setText(pdfName);
        done.setOnClickListener(this);

        File baseDir = getDir(folder, MODE_PRIVATE);
        File f = new File(baseDir + "/" + pdf_name);
        // For example, folder "c1" with name "../c2/x.pdf" resolves outside c1's directory, so the
        // screen closes.
        if (!isInsideDir(baseDir, f)) {
            finish();
            return;
        }

        mWebView = new WebView(getApplicationContext());
        mWebView = (WebView) findViewById(R.id.pdfwebview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebChromeClient(new WebChromeClient());

        // The bundled viewer page renders the PDF given in its url parameter
        String prefix = "file:///android_asset/index.html?url=";
        String suffix = Uri.fromFile(f).toString();
        mWebView.loadUrl(prefix + suffix);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the page with reload(true) on every resume, including the first one after
        // onCreate.
        mWebView.loadUrl("javascript:window.location.reload( true )");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // clearCache(true) also drops disk-cached files on each pause.
        mWebView.clearCache(true);
    }

    @Override
    protected void onUserLeaveHint() {
        // With count at 2 and no completion recorded, leaving the app resets count to 0.
        if (count == 2 && videocompleted < 1) {
            count = count - 2;
        }

        super.onUserLeaveHint();
    }


    public void onBackPressed() {


        if (videocompleted > 0) {
            videocompleted = 0;
        } else {
            videocompleted = 0;
            // runtimer is set only when videocompleted was 0; both branches leave videocompleted
            // at 0.
            Const.runtimer = true;
        }
        if (count == 0) {
            count = 0;
        } else {
            count = count - 1;
        }

        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder()
                .setCategory("PlayAnimationScreenView")
                .setAction("Done Button Taped")
                .build());
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onStart() {
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        super.onStart();
    }

    protected void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Done closes the screen without the counter changes and analytics event that back
        // performs.
        finish();
    }

    /**
     * Appending the separator makes a sibling folder whose name merely starts with the same text
     * fail the prefix test. An empty file name resolves to the folder itself and is refused too. A
     * failure to resolve canonical paths counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
