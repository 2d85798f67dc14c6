/*
 * Holds app-wide constants and mutable static state. This covers preference key names, the
 * group-type codes 0 to 2, and shared download, cursor, timer and handler references. Any class
 * can read or overwrite these static fields, and nothing shown here resets them.
 */
package com.dorteren.falckclassroom.utils;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Handler;

import java.io.File;
import java.util.Timer;

public class Const {
	public static final String MANIFEST = "Manifest.json";
	public static final String downloadCourseDataURL = "downloadCourseDataURL";
	public static final String termsAndServices = "termsAndServices";
	public static final String gettingStartedURL = "gettingStartedURL";

	public static final int GroupTypeAll = 0;
	public static final int GroupTypeDefaultActive = 1;
	public static final int GroupTypeDefaultInactive = 2;
	public static File cFile;
	public static long downloadId = 0;
	public static DownloadManager manager;
	public static Cursor cursor;

	public static String  coursefullname;
	public static int temp_count = 0;
	public static Timer myTimer ;
	public static Boolean runtimer;
			
	public static Handler handler;
}
