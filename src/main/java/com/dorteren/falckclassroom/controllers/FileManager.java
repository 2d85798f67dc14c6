/*
 * Downloads lesson files, either videos or PDFs, with their optional quiz files through the
 * Android DownloadManager, and tracks them and their thumbnails in on-screen views.
 * startVideodownload enqueues a file and polls it once a second on the UI thread through
 * downloadSelectedVideo, which reads the byte counts and passes the cursor to checkStatus; on a
 * failure or a listed pause, checkStatus shows a dialog, stops the poll, removes the download,
 * resets the download flags in the default SharedPreferences and opens SplitScreenMenu. When a
 * file completes, its thumbnail is fetched (PDF) or generated (video) as thumb_<base>.png in the
 * external files dir, the file is moved by moveFileTointernal and copyFile into a private app dir,
 * and only then is any quiz file downloaded the same way. displayImage and playVideo later rebuild
 * the views and open the moved file from those two places. Reminder rows from the database are
 * turned into AlarmManager broadcasts.
 */
package com.dorteren.falckclassroom.controllers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.activities.PDFReader;
import com.dorteren.falckclassroom.activities.SplitScreenMenu;
import com.dorteren.falckclassroom.activities.VideoPlayer;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.model.CourseReminderModel;
import com.dorteren.falckclassroom.model.DownloadVideo;
import com.dorteren.falckclassroom.model.QuizModel;
import com.dorteren.falckclassroom.model.ReminderModel;
import com.dorteren.falckclassroom.model.ShowDialogBox;
import com.dorteren.falckclassroom.utils.Const;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class FileManager extends Observable {

    /**
     * The DownloadVideo argument carries the names, the DownloadManager, the views and the
     * database for the whole chain. Its context must be an Activity, because every timer tick
     * casts it to post work to the UI thread.
     */
    public void startVideodownload(final DownloadVideo startVideodwnld) throws MalformedURLException, UnsupportedEncodingException, ArithmeticException, SocketTimeoutException {
        String shome=startVideodwnld.getVideo();
        // URLEncoder writes spaces as "+", which a URL path does not read as a space, so they
        // become "%20": "My Lesson.mp4" turns into "My%20Lesson.mp4".
        shome = URLEncoder.encode(shome, "UTF-8").replace("+","%20");

        final String quiz_nm = URLEncoder.encode(startVideodwnld.getQuiz(), "UTF-8").replace("+","%20");
        // The test runs on the encoded name; '.' is not encoded, so ".pdf" survives.
        final boolean isPDF=shome.endsWith(".pdf");
        // The encoded name is appended with no separator, so getFilepath must already end with
        // "/".
        Uri uri = Uri.parse( startVideodwnld.getFilepath() + shome);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The file is saved under its plain, unencoded name in getExternalFilesDir(folder), which
        // is where thumb and moveFileTointernal later look for it.
        request.setDestinationInExternalFilesDir(startVideodwnld.getContext(),startVideodwnld.getFolder(),startVideodwnld.getVideo())
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                .setVisibleInDownloadsUi(false);
        Log.d("Download_Uri-->", "" + uri);
        final long downloadId = startVideodwnld.getManager().enqueue(request);


        // The Timer thread only posts each tick to the UI thread, since every tick touches views;
        // the first tick runs at once, then one follows every 1000 ms.
        final Timer myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity) startVideodwnld.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long bytes_so_far, total_size;
                        // A fresh DownloadVideo is built each tick so that checkStatus receives
                        // this timer and can cancel it on failure.
                        DownloadVideo downloadInfo = new DownloadVideo(downloadId, startVideodwnld.getManager(), startVideodwnld.getContext(), myTimer,startVideodwnld.getAdb());
                        long[] dl_progress = downloadSelectedVideo(downloadInfo);
                        bytes_so_far = dl_progress[0];
                        total_size = dl_progress[1];
                        Log.d("bytes_downloaded-->", "" + bytes_so_far);
                        startVideodwnld.getProgressBar().setVisibility(View.VISIBLE);

                        // Completion is equal byte counts. A removed download yields {0, -1} from
                        // downloadSelectedVideo and never matches.
                        if (bytes_so_far == total_size) {
                            startVideodwnld.getDb().close();

                            myTimer.cancel();
                            startVideodwnld.getProgressBar().setVisibility(View.GONE);
                            // A PDF's thumbnail is a separate PNG on the server: for "intro.pdf"
                            // the URL ends in "intro.png" and the local file is "thumb_intro.png",
                            // the name displayImage reads.
                            if(isPDF){
                                try {
                                    // isPDF guarantees a '.', so lastIndexOf cannot return -1
                                    // here.
                                    String image_nm = startVideodwnld.getVideo().substring(0, startVideodwnld.getVideo().lastIndexOf('.'));
                                    image_nm=image_nm + ".png";
                                    String image_updt_nm = "thumb_" + startVideodwnld.getVideo().substring(0, startVideodwnld.getVideo().lastIndexOf('.')) + ".png";

                                    // Same "+" to "%20" step as for the main file. An encoding
                                    // error recreates the Activity.
                                    String editedName= URLEncoder.encode(image_nm, "UTF-8");
                                    editedName= editedName.replace("+","%20");
                                    Uri uri = Uri.parse( startVideodwnld.getFilepath() + editedName);
                                    DownloadManager.Request request = new DownloadManager.Request(uri);
                                    request.setDestinationInExternalFilesDir(startVideodwnld.getContext(),startVideodwnld.getFolder(),image_updt_nm)
                                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                                            .setVisibleInDownloadsUi(true);
                                    Log.d("Download_Uri-->", "" + uri);

                                    // This download is polled below, and its file shown once it has ended.
                                    long downloadId = startVideodwnld.getManager().enqueue(request);
                                    final DownloadManager.Query query = new DownloadManager.Query();
                                    query.setFilterById(downloadId);
                                    // The play icon is offset by the same 120/100 margins used in
                                    // the other view branches, and it takes the document icon.
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(startVideodwnld.getImagePlay().getLayoutParams());
                                    layoutParams.setMargins(120, 100, 0, 0);
                                    startVideodwnld.getImagePlay().setLayoutParams(layoutParams);
                                    startVideodwnld.getImagePlay().setImageResource(R.drawable.icondoc);
                                    startVideodwnld.getImagePlay().setVisibility(View.VISIBLE);
                                    startVideodwnld.getSldr().setVisibility(View.GONE);

                                    // This path matches the destination set at 104, so it is where
                                    // the thumbnail appears once the download ends.
                                    File file = new File(startVideodwnld.getContext().getExternalFilesDir(startVideodwnld.getFolder()), image_updt_nm);
                                    final String image_path=file.getAbsolutePath();
                                    final Timer thumbTimer = new Timer();
                                    // This second timer polls only the thumbnail's status. A
                                    // missing row counts as failed, so the poll also ends if the
                                    // id vanishes, and the image is drawn from the path either
                                    // way.
                                    thumbTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            ((Activity) startVideodwnld.getContext()).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Cursor cursor = startVideodwnld.getManager().query(query);
                                                    int status = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
                                                    cursor.close();
                                                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                                        thumbTimer.cancel();
                                                        Drawable drawable=Drawable.createFromPath(image_path);
                                                        startVideodwnld.getImage().setBackgroundDrawable(drawable);
                                                    }
                                                }
                                            });
                                        }
                                    }, 0, 1000);
                                    // These views change right after the enqueue; the thumbnail is
                                    // drawn later by the poll above.
                                    startVideodwnld.getProgressBar().setVisibility(View.GONE);
                                    startVideodwnld.getImage().setVisibility(View.VISIBLE);
                                    // The content view, where the quiz opens, is shown only when a
                                    // quiz name was given.
                                    if(!startVideodwnld.getQuiz().equals("")){
                                        startVideodwnld.getContent().setVisibility(View.VISIBLE);
                                    }
                                    else{
                                        startVideodwnld.getContent().setVisibility(View.GONE);
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    ((Activity) startVideodwnld.getContext()).recreate();
                                }
                            }
                            else{
                                // thumb reads the video from the external dir, so it has to run
                                // here, before moveFileTointernal below moves the file away.
                                startVideodwnld.getProgressBar().setVisibility(View.GONE);
                                startVideodwnld.getContent().setVisibility(View.VISIBLE);
                                startVideodwnld.getSldr().setVisibility(View.VISIBLE);
                                startVideodwnld.getImage().setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(startVideodwnld.getImagePlay().getLayoutParams());
                                layoutParams.setMargins(120, 100, 0, 0);
                                startVideodwnld.getImagePlay().setLayoutParams(layoutParams);
                                startVideodwnld.getImagePlay().setVisibility(View.VISIBLE);
                                thumb(startVideodwnld.getContext(),startVideodwnld.getFolder(),startVideodwnld.getVideo(),startVideodwnld.getImage());

                            }

                            // This clears the same "single_download" flag that checkStatus resets
                            // on failure.
                            SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(startVideodwnld.getContext()).edit();
                            settings.putString("single_download", "0");
                            settings.apply();
                            try {
                                // Only the lesson file moves to private storage. The thumb_ PNG
                                // stays in the external dir, where displayImage looks for it.
                                moveFileTointernal(startVideodwnld.getContext(), startVideodwnld.getVideo(),startVideodwnld.getFolder());
                            } catch (IOException e) {
                                ((Activity) startVideodwnld.getContext()).recreate();
                            }
                            // The quiz download starts only after the lesson file has completed,
                            // so the two run one after the other and never at once.
                            if(!startVideodwnld.getQuiz().equals("")){
                                    Uri uri = Uri.parse( startVideodwnld.getFilepath()+ quiz_nm);
                                    DownloadManager.Request request = new DownloadManager.Request(uri);
                                    request.setDestinationInExternalFilesDir(startVideodwnld.getContext(),startVideodwnld.getFolder(),startVideodwnld.getQuiz())
                                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                                            .setVisibleInDownloadsUi(false);
                                    Log.d("Download_Uri-->", "" + uri);
                                    final long downloadId = startVideodwnld.getManager().enqueue(request);
                                // This timer and download id shadow the outer ones and follow the
                                // quiz file only.
                                final Timer myTimer = new Timer();
                                myTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        ((Activity) startVideodwnld.getContext()).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DownloadVideo downloadInfo = new DownloadVideo(downloadId, startVideodwnld.getManager(), startVideodwnld.getContext(), myTimer,startVideodwnld.getAdb());
                                                long[] dl_progress = downloadSelectedVideo(downloadInfo);
                                                if (dl_progress[0] == dl_progress[1]) {
                                                    startVideodwnld.getDb().close();
                                                    myTimer.cancel();
                                                    try {
                                                        // A quiz row is added only when none exists for this
                                                        // id, so downloading again adds no duplicate.
                                                        boolean result=startVideodwnld.getDb().quizRecordAlreadyExist(startVideodwnld.getId());
                                                        if(result==false){
                                                            QuizModel model = new QuizModel(startVideodwnld.getFolder(),startVideodwnld.getId(),startVideodwnld.getName(),"0","0","0","1");
                                                            startVideodwnld.getDb().addQuiz(model);
                                                        }
                                                        // Like the lesson file, the quiz file is moved to
                                                        // the private dir, where displayImage looks for a
                                                        // .json with the lesson's base name.
                                                        moveFileTointernal(startVideodwnld.getContext(), startVideodwnld.getQuiz(), startVideodwnld.getFolder());
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        ((Activity) startVideodwnld.getContext()).recreate();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }, 0, 1000);
                            }
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Reads the status and reason from the cursor's current row, so the caller must have moved the
     * cursor to a row first, as downloadSelectedVideo does.
     */
    public void checkStatus(final DownloadVideo checkDwnldStatus) {
        int statusIndex = checkDwnldStatus.getCursor().getColumnIndex(DownloadManager.COLUMN_STATUS);
        int status = checkDwnldStatus.getCursor().getInt(statusIndex);
        int reasonIndex = checkDwnldStatus.getCursor().getColumnIndex(DownloadManager.COLUMN_REASON);
        int reason = checkDwnldStatus.getCursor().getInt(reasonIndex);

        final String statusText, reasonText;


        // Only STATUS_FAILED and STATUS_PAUSED produce text. Every other status leaves both
        // strings empty.
        switch (status) {
            case DownloadManager.STATUS_FAILED:
                statusText = checkDwnldStatus.getContext().getString(R.string.download_failed);

                // Each DownloadManager error code maps to a string resource. ERROR_CANNOT_RESUME
                // and ERROR_UNKNOWN share the network message.
                switch (reason) {
                    case DownloadManager.ERROR_CANNOT_RESUME:
                        reasonText = checkDwnldStatus.getContext().getString(R.string.network_issue);
                        break;
                    case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                        reasonText = checkDwnldStatus.getContext().getString(R.string.file_exist);
                        break;
                    case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                        reasonText = checkDwnldStatus.getContext().getString(R.string.insufficient_space);
                        break;
                    case DownloadManager.ERROR_HTTP_DATA_ERROR:
                        reasonText = checkDwnldStatus.getContext().getString(R.string.http_data_error);
                        break;
                    case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                        reasonText = checkDwnldStatus.getContext().getString(R.string.many_req);
                        break;
                    case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                        reasonText = checkDwnldStatus.getContext().getString(R.string.device_not_found);
                        break;
                    case DownloadManager.ERROR_FILE_ERROR:
                        reasonText = checkDwnldStatus.getContext().getString(R.string.file_error);
                        break;
                    case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                        reasonText = checkDwnldStatus.getContext().getString(R.string.http_error);
                        break;
                    case DownloadManager.ERROR_UNKNOWN:
                        reasonText = checkDwnldStatus.getContext().getString(R.string.network_issue);
                        break;

                    default:
                        // Any other reason of a failure is the server's HTTP status, e.g. 404.
                        reasonText = checkDwnldStatus.getContext().getString(R.string.http_error);
                        break;
                }

                break;
            case DownloadManager.STATUS_PAUSED:

                statusText = checkDwnldStatus.getContext().getString(R.string.network_issue);
                // Retry, no network and unknown pauses all show the canceled text; waiting for
                // Wi-Fi has its own message.
                switch (reason) {
                    case DownloadManager.PAUSED_WAITING_TO_RETRY:
                        reasonText = checkDwnldStatus.getContext().getString(R.string.download_canceled);
                        break;
                    case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                        reasonText = checkDwnldStatus.getContext().getString(R.string.download_canceled);
                        break;
                    case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                        reasonText = checkDwnldStatus.getContext().getString(R.string.wifi_paused);
                        break;
                    case DownloadManager.PAUSED_UNKNOWN:
                        reasonText = checkDwnldStatus.getContext().getString(R.string.download_canceled);
                        break;
                    default:
                        reasonText = "";

                }
                break;
            default:
                reasonText = "";
                statusText = "";

                break;
        }
        // The dialog and the cleanup run only when both texts are set. Running or finished
        // downloads, and pause reasons not listed above, pass silently and polling goes on.
        if (!(statusText.equals("") || reasonText.equals(""))) {
            ((Activity) checkDwnldStatus.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When checkStatus is called on the UI thread, as from startVideodownload's
                    // ticks, runOnUiThread runs this at once, so the cursor is still open here and
                    // only later closed again by downloadSelectedVideo.
                    checkDwnldStatus.getAdb().messageDialog(new ShowDialogBox(checkDwnldStatus.getContext(),statusText,reasonText));
                    if (checkDwnldStatus.getCursor() != null) {
                        checkDwnldStatus.getCursor().close();
                        // Cancelling the timer stops the poll, and remove drops the download from
                        // DownloadManager, so the next poll would find no row.
                        checkDwnldStatus.getTimer().cancel();
                        checkDwnldStatus.getManager().remove(checkDwnldStatus.getDownloadId());
                        SharedPreferences.Editor editors = PreferenceManager.getDefaultSharedPreferences(checkDwnldStatus.getContext()).edit();
                        editors.putString("download_all", "0");
                        editors.putString("single_download", "0");
                        // The Editor stays usable after apply, so the second apply writes
                        // course_download_all as well.
                        editors.apply();
                        editors.putString("course_download_all", "");
                        editors.apply();
                        // After a failure the user is sent to SplitScreenMenu.
                        Intent i = new Intent(checkDwnldStatus.getContext(), SplitScreenMenu.class);
                        checkDwnldStatus.getContext().startActivity(i);
                    }

                }
            });
        }
    }

    /**
     * Returns 1 when the file was copied into private storage and the external copy deleted. It
     * returns 0 when both are one file or there is no external copy, and throws IOException when
     * the copy fails.
     */
    public int moveFileTointernal(Context context, String inputPath, String folderName) throws IOException {
        // The source is getExternalFilesDir(folderName)/inputPath and the target is the same name
        // in getDir(folderName, MODE_PRIVATE), which the platform creates if needed.
        File folder = context.getExternalFilesDir(folderName) ;
        File file=new File(folder,inputPath);
        File nFolder=context.getDir( folderName, Context.MODE_PRIVATE );
        File file2=new File(nFolder,inputPath);
        int result = copyFile(file, file2);
        // copyFile returns 1 only after the whole file was written. Otherwise the external file
        // stays in place.
        if (result != 0) {
            file.delete();
            return 1;
        }
        return 0;
    }
    /**
     * Returns 0 when the video is not in the external dir. Otherwise it shows a 200x200 crop and
     * returns saveImage's result.
     */
    public int thumb(Context context,String folder,String vname, ImageView selectedImg){

        File folder1 =  context.getExternalFilesDir(folder);
        File file=new File(folder1, vname);

        if (!file.exists()) {
            Log.d("", "already available");
        } else {
            Bitmap bmThumbnail;
            // The full MINI_KIND frame is what gets saved to disk; the view shows only a 200x200
            // crop made from it.
            bmThumbnail = ThumbnailUtils.createVideoThumbnail( file.toString(), MediaStore.Video.Thumbnails.MINI_KIND);
            selectedImg.setImageBitmap( ThumbnailUtils.extractThumbnail(
                    bmThumbnail, 200, 200));
            if( saveImage(context,folder,bmThumbnail,vname)==1){
                return 1;
            }
            else{
                return 0;
            }
        }
        return 0;
    }
    /**
     * Writes the bitmap as thumb_<base>.png in the external folder, the same name a PDF thumbnail
     * gets, so displayImage reads both kinds alike. It returns 1 on success, and on any write
     * error it recreates the Activity and returns 0.
     */
    public int saveImage(Context context,String folder,Bitmap finalBitmap, String vname) {

        // This runs before the try, so a name with no '.' throws to the caller: substring(0, -1)
        // fails. "lesson1.mp4" gives "thumb_lesson1.png".
        String image_nm=vname.substring(0, vname.lastIndexOf('.'));

        String fname = "thumb_" + image_nm + ".png";
        File folder1 =  context.getExternalFilesDir(folder);
        File myDir = new File(folder1, fname);


        try (FileOutputStream out = new FileOutputStream(myDir)) {
            // PNG is lossless, so the quality value 90 has no effect on the output.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();

        } catch (Exception e) {
            ((Activity) context).recreate();
            return 0;
        }
        return 1;
    }
    /**
     * Opens the file from the private dir, where moveFileTointernal put it. It returns 1 when the
     * file exists and either a dialog was shown or an Activity was started, and 0 when the file is
     * missing or a string resource lookup fails.
     */
    public int playVideo(DownloadVideo videoPlay){

        File folder = videoPlay.getContext().getDir(videoPlay.getFolder(), Context.MODE_PRIVATE );
        File imgFile = new  File(folder,videoPlay.getVideo());
        boolean isPDF =   imgFile.getName().endsWith(".pdf");
        SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(videoPlay.getContext());
        // A stored "0" under the key held in Const.coursefullname blocks opening and shows the
        // credits dialog. A missing key reads as "" and does not block.
        String credits_count = prefs1.getString(Const.coursefullname, "");

        if(imgFile.exists())
        {
            try {
                if (credits_count.equals("0")) {
                    videoPlay.getAdb().messageDialog(new ShowDialogBox(videoPlay.getContext(),videoPlay.getContext().getResources().getString(R.string.credits_error),videoPlay.getContext().getResources().getString(R.string.credit_count)));
                } else {
                    // PDFReader gets the file, display name, id and folder, while VideoPlayer gets
                    // only the file name and id.
                    if (isPDF) {
                        Intent lessondesc = new Intent(videoPlay.getContext(), PDFReader.class);
                        lessondesc.putExtra("filename", "" + videoPlay.getVideo());
                        lessondesc.putExtra("pdfname", "" + videoPlay.getName());
                        lessondesc.putExtra("id", "" + videoPlay.getVideoId());
                        lessondesc.putExtra("folder", "" + videoPlay.getFolder());
                        videoPlay.getContext().startActivity(lessondesc);
                    } else {
                        Intent lessondesc = new Intent(videoPlay.getContext(), VideoPlayer.class);
                        lessondesc.putExtra("filename", "" + videoPlay.getVideo());
                        lessondesc.putExtra("id", "" + videoPlay.getVideoId());
                        videoPlay.getContext().startActivity(lessondesc);
                        }
                }
                return 1;
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                return 0;
            }

        }
        return 0;
    }
    ///***************************copy_file**************************///////////////////////////
    public static int copyFile(File source, File target) throws IOException {
        // Copying a file onto itself reports 0, so the caller does not delete the only copy. So
        // does a source that is gone, e.g. moved by an earlier poll of the same download.
        if (target.getAbsolutePath().equals(source.getAbsolutePath()) || !source.exists()) {
            return 0;
        } else {
            // A failed copy throws to the caller, and the source stays in place.
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new FileOutputStream(target)) {

                // read returns -1 at end of stream, which ends the loop. Closing the output in
                // try-with-resources flushes the last bytes before 1 is returned.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                return 1;
            }
        }
    }
    /***************************************************thumbnail**************************************************/
    public  int displayImage(DownloadVideo displayImage) {

        try {

            // An empty name returns 0 before the substring below. A name without '.' throws inside
            // the try and also ends with 0.
            if((displayImage.getVideo().equals("")))
            {
                return 0;
            }
            // "doc.pdf" gives "thumb_doc.png" in the external folder, the name that
            // startVideodownload and saveImage use.
            String image_updt_nm = displayImage.getVideo().substring(0, displayImage.getVideo().lastIndexOf('.'));

            boolean isPDF =   displayImage.getVideo().endsWith(".pdf");
            image_updt_nm = "thumb_" + image_updt_nm + ".png";
            final File file = new File(displayImage.getContext().getExternalFilesDir(displayImage.getFolder()), image_updt_nm);
            if(isPDF) {

                // With no thumbnail file the PDF is treated as not downloaded, and the views are
                // left as they are.
                if (file.exists()) {

                    // The quiz is found as "<base>.json" in the private dir: "doc.pdf" looks for
                    // "doc.json". Only when it exists are the content and slider views shown.
                    String quizName=displayImage.getVideo();
                    quizName=quizName.substring(0, quizName.lastIndexOf('.'));
                    quizName=quizName + ".json";
                    File folder1 = displayImage.getContext().getDir(displayImage.getFolder(), Context.MODE_PRIVATE );
                    final File myFile = new File(folder1,quizName);
                    if(myFile.exists())
                    {
                        displayImage.getContent().setVisibility(View.VISIBLE);
                        displayImage.getSldr().setVisibility(View.VISIBLE);

                    }else {
                        displayImage.getContent().setVisibility(View.GONE);
                    }
                        displayImage.getImagePlay().setImageResource(R.drawable.icondoc);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(displayImage.getImagePlay().getLayoutParams());
                    layoutParams.setMargins(120, 100, 0, 0);
                    displayImage.getImagePlay().setLayoutParams(layoutParams);
                    displayImage.getImagePlay().setVisibility(View.VISIBLE);
                    displayImage.getSldr().setVisibility(View.VISIBLE);

                        // This is the same path as file; the image is drawn from it.
                        File file1 = new File(displayImage.getContext().getExternalFilesDir(displayImage.getFolder()), image_updt_nm);
                        String image_path=file1.getAbsolutePath();
                    Drawable drawable=Drawable.createFromPath(image_path);
                        displayImage.getImage().setBackgroundDrawable(drawable);
                        return 1;

                } else {
                    return 0;

                }
            }
            else{
                // For a video the thumbnail alone decides: if it exists, the content view is shown
                // with no quiz check.
                if (file.exists()) {
                    displayImage.getContent().setVisibility(View.VISIBLE);
                    displayImage.getSldr().setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(displayImage.getImagePlay().getLayoutParams());
                    layoutParams.setMargins(120, 100, 0, 0);
                    displayImage.getImagePlay().setLayoutParams(layoutParams);
                    displayImage.getImagePlay().setVisibility(View.VISIBLE);
                    File file1 = new File(displayImage.getContext().getExternalFilesDir(displayImage.getFolder()), image_updt_nm);
                    String image_path=file1.getAbsolutePath();
                    Drawable drawable=Drawable.createFromPath(image_path);
                    displayImage.getImage().setBackgroundDrawable(drawable);
                    return 1;
                }
                else {
                    return 0;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 'T' and 'Z' are quoted literals in the pattern, so no zone is read from the text; the GMT
     * zone set here supplies it. A new formatter is built on every call, so callers never share
     * one instance.
     */
    public static DateFormat getNSDateFormatterUpdateAtForParse()
    {
        DateFormat localDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        TimeZone tz = TimeZone.getTimeZone("GMT");
        localDateFormatter.setTimeZone(tz);
        return localDateFormatter;
    }
    /**
     * Each of the two files is deleted only if it exists in dir; a missing one is skipped without
     * error.
     */
    public void deleteFile(String fname,String quizName,File dir){
        File file=new File(dir,fname);
        File file2=new File(dir,quizName);

        if(file.exists()){
            file.delete();
        }
        if(file2.exists()){
            file2.delete();
        }
    }
    /**
     * A missing thumbnail is ignored.
     */
    public void deleteThumbnail(String thumbnailName,File dir) {
        File file2 = new File(dir, thumbnailName);
        if (file2.exists()) {
            file2.delete();
        }
    }
    /**
     * Schedules one alarm per reminder row, which broadcasts to ReminderServices at the row's date
     * and time with the row's fields as extras.
     */
    public void reminderNotification(Context context,DatabaseHelper db) throws ParseException {
        List<ReminderModel> reminderlist=db.getTotalReminders();

        if(reminderlist.size()>0) {

            for(int i=0;i<reminderlist.size();i++){
               int id=reminderlist.get(i).getreminder_id();
               String date_rem=reminderlist.get(i).getreminder_date();
               String cou_nm=reminderlist.get(i).getcourse_name();
               String time_rem=reminderlist.get(i).getreminder_time();
                String frequency=reminderlist.get(i).getreminder_frequency();
                String chapter_id=reminderlist.get(i).getchapter_id();
                String chapter_name=reminderlist.get(i).getchapter_name();
               String time_remin=date_rem + " "+time_rem;
                // The text is read as "MM.dd.yyyy HH:mm" in the device's default zone. A row that
                // does not parse throws ParseException out of the method, so rows after it are not
                // scheduled.
                Date date = new SimpleDateFormat("MM.dd.yyyy HH:mm").parse(time_remin);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.setTime(date);
                // AlarmManager fires an alarm at once if its trigger time is already past.
                long triggerTime = calendar.getTimeInMillis();
                Intent intent = new Intent(context, ReminderServices.class);
                intent.putExtra("id",id);
                intent.putExtra("remDate",date_rem);
                intent.putExtra("remTime",time_rem);
                intent.putExtra("course_name",cou_nm);
                intent.putExtra("chapter_id",chapter_id);
                intent.putExtra("frequency",frequency);
                intent.putExtra("chapter_name",chapter_name);
                // The request code is the list index, and FLAG_UPDATE_CURRENT with set replaces
                // any earlier alarm at that index. Alarms are therefore keyed by position in the
                // list, not by reminder id.
                PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
// Schedule the reminder alarm

                am.set (AlarmManager.RTC_WAKEUP, triggerTime, mAlarmSender);
            }

        }
    }

    /**
     * Same scheduling as reminderNotification, with fewer extras. The broadcasts target
     * CourseReminderServices, so equal indices here do not replace the ReminderServices alarms:
     * their intents name different components.
     */
    public void courseReminderNotification(Context context,DatabaseHelper db) throws ParseException {
        List<CourseReminderModel> reminderlist=db.getTotalCourseReminders();

        if(reminderlist.size()>0) {

            for(int i=0;i<reminderlist.size();i++){
               int id=reminderlist.get(i).getreminder_id();
                Calendar calendar = Calendar.getInstance();
               String date_rem=reminderlist.get(i).getreminder_date();
               String cou_nm=reminderlist.get(i).getcourse_name();
               String time_rem=reminderlist.get(i).getreminder_time();
               String time_remin=date_rem + " "+time_rem;
               Log.e("get date",time_remin);
               // Same "MM.dd.yyyy HH:mm" format; a row that does not parse stops the loop with
               // ParseException.
               Date date = new SimpleDateFormat("MM.dd.yyyy HH:mm").parse(time_remin);
                calendar.setTime(date);
                long triggerTime = calendar.getTimeInMillis();
               Log.e("time in milisec",triggerTime+"");
                Intent intent = new Intent(context, CourseReminderServices.class);
                intent.putExtra("id",id);
                intent.putExtra("remDate",date_rem);
                intent.putExtra("remTime",time_rem);
                intent.putExtra("course_name",cou_nm);
                // Index-based request codes, as above: a later call replaces the alarm at the same
                // position.
                PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
// Schedule the reminder alarm
                am.set (AlarmManager.RTC_WAKEUP, triggerTime, mAlarmSender);
            }

        }
    }

    /**
     * Returns {bytes so far, total size} for the download id. As a side effect it passes the open
     * cursor to checkStatus, which may end the download, and stores the percent in
     * Const.temp_count.
     */
    public long[] downloadSelectedVideo(DownloadVideo downloadInfo)
    {
        long bytes_so_far = 0;
        long total_size = 0;
        // Stays 0 when the percent cannot be computed, so Const.temp_count is then set to 0.
        long dl_progress = 0;

        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadInfo.getDownloadId());

            Cursor cursor = downloadInfo.getManager().query(query);
            // If the download id was removed, there is no row, and the download is not complete.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return new long[] {0, -1};
            }

            bytes_so_far = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            total_size = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

            try {
                // Integer percent in long arithmetic: 512 of 2048 bytes gives 51200 / 2048 = 25. A
                // total of 0 throws ArithmeticException, which is caught below.
                dl_progress = (bytes_so_far * 100) / total_size;
                checkStatus(new DownloadVideo(cursor,downloadInfo.getContext(),downloadInfo.getTimer(),downloadInfo.getManager(),downloadInfo.getDownloadId(),downloadInfo.getAdb()));
            }catch (ArithmeticException except){
                // total size is still zero, so only the status is checked
                checkStatus(new DownloadVideo(cursor,downloadInfo.getContext(),downloadInfo.getTimer(),downloadInfo.getManager(),downloadInfo.getDownloadId(),downloadInfo.getAdb()));
            }
            // The cursor is closed only after checkStatus has read it.
            cursor.close();

            Log.d("dl_progress-->", "" + dl_progress);
            Const.temp_count = (int) dl_progress;

        }catch (Exception e){
            // Exceptions are logged, and whatever byte counts were read before the failure are
            // returned.
            e.printStackTrace();
        }
        return new long[] {bytes_so_far, total_size};
    }

}
