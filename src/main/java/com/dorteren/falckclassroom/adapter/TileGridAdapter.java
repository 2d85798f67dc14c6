/*
 * Backs a grid of course chapter tiles. Each tile can play or download a video, open a chapter
 * quiz or the final quiz, or delete its files. Four parallel lists, read by position, describe the
 * tiles, and a per-position "Y"/"N" array records which tiles show a download in progress.
 * Preferences and the reminder lists are read once in the constructor; getView then binds each
 * tile and attaches its click handlers. The handlers share the adapter's DatabaseHelper,
 * preferences and state array, and refresh the grid through notifyDataSetChanged.
 */
package com.dorteren.falckclassroom.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.falckclassroom.FalckClassroomApp;
import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.controllers.BadgeView;
import com.dorteren.falckclassroom.controllers.FileManager;
import com.dorteren.falckclassroom.daos.ConnectionDetector;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.daos.DialogBox;
import com.dorteren.falckclassroom.daos.ReplaceDefaultFont;
import com.dorteren.falckclassroom.model.DownloadVideo;
import com.dorteren.falckclassroom.model.QuizModel;
import com.dorteren.falckclassroom.model.ReminderModel;
import com.dorteren.falckclassroom.model.ShowDialogBox;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvodex.android.HACategoriesScreen;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The lists arrayVideoFile, arrayQuizFile and arrayName need at least as many entries as arrayId,
 * because getCount uses only arrayId's size while getView reads all four lists at the same
 * position.
 */
public class TileGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * One entry per tile, matched by index: chapter id, video file name, quiz file name and
     * chapter title. An empty video name marks a quiz tile, and an empty quiz name hides the quiz
     * marker.
     */
    ArrayList<String> arrayId, arrayVideoFile, arrayQuizFile, arrayName;
    /**
     * filepath is the base that download addresses are built on, as filepath + course_name +
     * "/section" + section + "/". singleDownload and downloadAll are compared with "1" and are
     * fixed for the adapter's lifetime.
     */
    String filepath = "", course_name, singleDownload, downloadAll, sectionName;
    ConnectionDetector cd;
    SharedPreferences preferences;
    DatabaseHelper db;
    /**
     * Holds "Y" while a tile shows its progress bar and "N" otherwise. It is sized from arrayId
     * once, in the constructor, so every position getView receives must fall below that size.
     */
    String[] arrayState;
    ArrayList<String> chapterIdsOfActiveReminder, chapterIdsOfDeactiveReminder;
    /**
     * Tile colour channels, each passed to Color.rgb or Color.argb, so each must be in the range 0
     * to 255.
     */
    int red, green, blue;

    /**
     * Stores the lists and colours, then reads preferences and the course's reminder chapter ids
     * so that getView can use them without further database reads per tile.
     */
    public TileGridAdapter(Context c, ArrayList<String> arrayId, ArrayList<String> arrayVideoFile, ArrayList<String> arrayQuizFile, ArrayList<String> arrayName, String sectionName, int red, int green, int blue) {
        mContext = c;
        this.arrayId = arrayId;
        this.arrayVideoFile = arrayVideoFile;
        this.arrayQuizFile = arrayQuizFile;
        this.arrayName = arrayName;
        this.sectionName = sectionName;
        this.red = red;
        this.green = green;
        this.blue = blue;
        cd = new ConnectionDetector(mContext
                .getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A missing key reads as "", which never equals "1", so an absent flag counts as off.
        filepath = preferences.getString("filepath", "");
        course_name = preferences.getString("course_name", "");
        singleDownload = preferences.getString("single_download", "");
        downloadAll = preferences.getString("download_all", "");
        db = new DatabaseHelper(mContext);
        // Both reminder lists are read once, here. The click handlers that delete a reminder take
        // its chapter out of the deactivated list.
        chapterIdsOfActiveReminder = db.getAllChapterIDOfActiveReminder(course_name);
        chapterIdsOfDeactiveReminder = db.getAllChapterIDOfDeactiveReminder(course_name);
        // Must run before the first getView, which reads arrayState[position] for every tile it
        // binds.
        clearDownloadStates();
        notifyDataSetChanged();
    }

    // Marks every tile as not downloading
    private void clearDownloadStates() {
        // For example, three chapter ids give {"N", "N", "N"}.
        int len = arrayId.size();
        arrayState = new String[arrayId.size()];
        for (int i = 0; i < len; i++) {
            arrayState[i] = "N";
        }
    }

    @Override
    public int getCount() {
        // Only arrayId decides the tile count.
        return arrayId.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the chapter id string, which getView compares with the reminder id lists and
        // passes to the reminder queries.
        return arrayId.get(position);
    }

    /**
     * Used in the download path, so section "3" gives ".../section3/".
     */
    public String getSection() {
        return sectionName;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one tile and wires its listeners. A recycled view reuses the ViewHolderItem stored in
     * its tag, so every visible state is reset here rather than assumed.
     */
    @Override
    public View getView(final int position, final View convertView,
                        ViewGroup parent) {
        View view;
        final ViewHolderItem holder;
        // The tracker is fetched on every bind, but events are sent only from the download
        // branches of the image click.
        final Tracker mTracker = ((FalckClassroomApp) mContext.getApplicationContext()).getTracker(FalckClassroomApp.TrackerName.APP_TRACKER);
        mTracker.setScreenName(mContext.getString(R.string.title_activity_homeactivity));
        // These helpers are created per bind and captured by the listeners below, so each tile's
        // handlers use their own FileManager and DialogBox.
        final DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        final FileManager fm = new FileManager();
        final DialogBox dialogBox = new DialogBox();
        // A new row is inflated without a parent, and its holder is stored as the tag so that
        // later binds skip the view lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_menu, null);
            holder = new ViewHolderItem(view);
            // The badge object is built only when a row is first inflated.
            holder.badge1 = new BadgeView(mContext, holder.txtBadge);
            view.setTag(holder);
        } else {
            holder = (ViewHolderItem) convertView.getTag();
            view = convertView;
        }
        // The badge is styled on every bind, so a recycled row shows this chapter's reminder.
        if (chapterIdsOfActiveReminder.contains(getItem(position).toString())) {
            holder.txtBadge.setBackground(mContext.getResources().getDrawable(R.drawable.green));
            holder.txtBadge.setVisibility(View.VISIBLE);
        } else if (chapterIdsOfDeactiveReminder.contains(getItem(position).toString())) {
            holder.txtBadge.setBackground(mContext.getResources().getDrawable(R.drawable.red));
            holder.txtBadge.setVisibility(View.VISIBLE);
        } else {
            holder.txtBadge.setVisibility(View.INVISIBLE);
        }

        // The tile body is opaque. The drawer handle and the content panel use alpha 200 of 255
        // over the same colour.
        holder.relGridview.setBackgroundColor(Color.rgb(red, green, blue));
        holder.btn_handle.setBackgroundColor(Color.argb(200, red, green, blue));
        holder.content.setBackgroundColor(Color.argb(200, red, green, blue));
        holder.item_text.setText(arrayName.get(position));
        // The Verdana asset font is applied to the title on every bind, including for recycled
        // rows.
        ReplaceDefaultFont.applyFont(mContext, view.findViewById(R.id.item_text), "FontStyle/Verdana.ttf");
        final String videoFile = arrayVideoFile.get(position);
        final String chapterId = arrayId.get(position);
        final String chapterName = arrayName.get(position);
        Log.d("product: ", videoFile + " ," + chapterId + " ," + chapterName);
        // A quiz tile has no video, so it shows the fixed quiz picture and skips the thumbnail and
        // file checks.
        if (videoFile.equals("")) {
            holder.mImageView.setBackgroundResource(R.drawable.finalquiz);
        } else {
            // A non-empty videoFile must contain a '.', or substring(0, -1) throws. For example,
            // "intro.mp4" gives fileName "intro" and thumbnail "thumb_intro.png".
            final String fileName = videoFile.substring(0, videoFile.lastIndexOf('.'));
            String ext = ".png";
            String thumbnailName = "thumb_" + fileName + ext;
            // The thumbnail is looked for in the course's folder under the app's external files
            // directory.
            final File dst = new File(mContext.getExternalFilesDir(course_name), thumbnailName);
            // FileManager receives the course, video name and tile views together as one
            // DownloadVideo bundle.
            fm.displayImage(new DownloadVideo(mContext, course_name, videoFile, holder.mImageView, holder.img_playbutton, holder.content, holder.sldr.get()));
            final File localFile = new File(mContext.getExternalFilesDir(course_name), videoFile);
            // If the video is already in the external course folder and a download flag is "1",
            // the tile is marked "Y" and its image is hidden. If neither flag is "1", the file is
            // deleted.
            if (localFile.exists()) {
                if (singleDownload.equals("1") || downloadAll.equals("1")) {
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                    arrayState[position] = "Y";
                    holder.mImageView.setVisibility(View.INVISIBLE);
                } else {
                    localFile.delete();
                }
            } else {
                // With no local video but an existing thumbnail, the tile shows its image and is
                // marked "N".
                if (dst.exists()) {
                    fm.displayImage(new DownloadVideo(mContext, course_name, videoFile, holder.mImageView, holder.img_playbutton, holder.content, holder.sldr.get()));
                    holder.mProgressBar.setVisibility(View.INVISIBLE);
                    arrayState[position] = "N";
                    holder.mImageView.setVisibility(View.VISIBLE);
                }
            }
        }
        // The quiz marker is shown only when this tile has a quiz file name.
        final String quizCode = arrayQuizFile.get(position);
        if (quizCode.equals("")) {
            holder.img_quiz.setVisibility(View.INVISIBLE);
        } else {
            holder.img_quiz.setVisibility(View.VISIBLE);
        }
        final String quizchaptername = arrayName.get(position);
        final String quizchapterid = arrayId.get(position);

        // Because rows are recycled, the progress bar is set from arrayState on every bind. "N"
        // uses GONE, so the bar takes no space.
        if (arrayState[position].equalsIgnoreCase("Y")) {
            holder.mProgressBar.setVisibility(View.VISIBLE);
        } else {
            holder.mProgressBar.setVisibility(View.GONE);
        }
        // An image click takes one of three paths: the final quiz, a chapter quiz (open or
        // download), or a video (play or download). Reminder updates follow the video path.
        holder.mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent;
                final List<String> list = new ArrayList<String>();
                if (videoFile.equals("") && chapterName.equals("Final Quiz")) {
                    // A "Final Quiz" tile needs an empty videoFile and that exact name. It opens
                    // only once at least three .json quiz files are in the course's private
                    // folder.
                    File[] files = mContext.getDir(course_name, Context.MODE_PRIVATE).listFiles();
                    // Only names ending in ".json" are counted. For example, two such files show
                    // the requirement toast, and three open the quiz screen.
                    for (File f : files) {
                        if (f.getName().endsWith(".json")) {
                            list.add(f.getName());
                        }
                    }
                    if (list.size() < 3) {
                        String quizrequirement = mContext.getResources().getString(R.string.quizrequirement);
                        Toast.makeText(mContext, quizrequirement, Toast.LENGTH_LONG).show();
                    } else {
                        intent = new Intent(mContext, HACategoriesScreen.class);
                        intent.putExtra("quiz_chapter_name", quizchaptername);
                        intent.putExtra("quiz_chapter_id", quizchapterid);
                        intent.putExtra("quizfilename", quizCode);
                        // The quiz screen receives "1" here and "0" from the chapter-quiz paths.
                        intent.putExtra("isfinalquiz", "1");
                        mContext.startActivity(intent);
                    }
                } else {
                    // Empty videoFile with any other name means a chapter quiz. It opens if
                    // stored locally; otherwise it is downloaded.
                    if (videoFile.equals("")) {
                        // For course "first_aid" and section "3", the folder is filepath +
                        // "first_aid/section3/", and the quiz name is appended to it.
                        String temp_filepath = filepath + course_name + "/section" + getSection() + "/";
                        Log.d("temp_filepath+quizCode", "" + temp_filepath + quizCode);
                        File fullfilepath = new File(temp_filepath + quizCode);
                        // A stored chapter quiz is looked for in the app's private directory for
                        // the course, under its quiz file name.
                        File dst = mContext.getDir(course_name, Context.MODE_PRIVATE);
                        dst = new File(dst, quizCode);
                        Log.d("dst", "" + dst);
                        if (dst.exists()) {
                            intent = new Intent(mContext, HACategoriesScreen.class);
                            intent.putExtra("quiz_chapter_name", quizchaptername);
                            intent.putExtra("quiz_chapter_id", quizchapterid);
                            intent.putExtra("quizfilename", quizCode);
                            intent.putExtra("isfinalquiz", "0");
                            mContext.startActivity(intent);
                        } else {
                            // Without a connection, only a message dialog is shown and the tile is
                            // not changed.
                            if (!cd.isConnectingToInternet()) {
                                dialogBox.messageDialog(new ShowDialogBox(mContext,
                                        mContext.getResources().getString(R.string.network_issue), mContext.getResources().getString(R.string.intenetconnection)));
                            } else {
                                // Sends a screen view and an event labelled with videoFile, which
                                // is empty on this path.
                                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("MainScreenView")
                                        .setAction("Animation Category Selected")
                                        .setLabel(videoFile)
                                        .build());
                                // The tile enters the downloading state before the request is
                                // queued, so the progress bar shows at once.
                                holder.mProgressBar.setVisibility(View.VISIBLE);
                                arrayState[position] = "Y";
                                holder.mImageView.setVisibility(View.INVISIBLE);
                                String encodedQuizCode = null;
                                try {
                                    // URLEncoder writes a space as "+", which is replaced with
                                    // "%20" for use in a URL path. For example, "quiz 1.json"
                                    // becomes "quiz%201.json".
                                    encodedQuizCode = URLEncoder.encode(quizCode, "UTF-8").replace("+", "%20");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                final Uri Download_Uri = Uri.parse(temp_filepath + encodedQuizCode);
                                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                                // The file goes to the course folder in the external files
                                // directory, with no notification and no entry in the Downloads
                                // list.
                                request.setDestinationInExternalFilesDir(mContext, course_name, quizCode).setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                                        .setVisibleInDownloadsUi(false);
                                Log.d("Download_Uri-->", "" + Download_Uri);
                                // The id returned by enqueue is what the polling task passes to
                                // FileManager to read this download's progress.
                                final long downLoadId = downloadManager.enqueue(request);
                                final Timer myTimer = new Timer();
                                // Polls the download progress every second until it completes
                                final TimerTask doAsynchronousTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                long byteProgress[];
                                                // The task treats the download as finished when the
                                                // two values returned for this download id are
                                                // equal.
                                                byteProgress = fm.downloadSelectedVideo(new DownloadVideo(downLoadId, downloadManager, mContext, myTimer, dialogBox));
                                                if (byteProgress[0] == byteProgress[1]) {
                                                    db.close();
                                                    // Cancelling the timer stops the once-a-second
                                                    // polling, so the completion steps below run once
                                                    // per download.
                                                    myTimer.cancel();
                                                    try {
                                                        // A quiz record is added only when none exists for
                                                        // this chapter, so repeated downloads do not add
                                                        // duplicates.
                                                        if (!db.quizRecordAlreadyExist(chapterId)) {
                                                            db.addQuiz(new QuizModel(course_name, chapterId, chapterName,
                                                                    "0", "0", "0", "1"));
                                                        }
                                                        // The quiz name and course are passed to
                                                        // FileManager. An IOException from the record or the
                                                        // file step recreates the activity.
                                                        fm.moveFileTointernal(mContext, quizCode, course_name);
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        ((Activity) mContext).recreate();
                                                    }
                                                    // The tile leaves the downloading state and shows
                                                    // the quiz icon.
                                                    holder.mProgressBar.setVisibility(View.GONE);
                                                    arrayState[position] = "N";
                                                    holder.mImageView.setBackgroundResource(R.drawable.iconquiz);
                                                    holder.mImageView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        });
                                    }
                                };

                                // Starts polling at once and then every 1000 ms. The timer thread
                                // hands each check to the UI thread, which requires mContext to be
                                // an Activity.
                                myTimer.schedule(doAsynchronousTask, 0, 1000);
                            }
                        }

                    } else {
                        // Read fresh on each click, unlike downloadAll, which is fixed at
                        // construction.
                        String download_all = preferences.getString("download_all", "");
                        String temp_filepath = filepath + course_name + "/section" + getSection() + "/";
                        // The returned value selects what follows: 1 may clear a deactivated
                        // reminder, 0 leads to the download path, and any other value does
                        // neither.
                        int playVideo = fm.playVideo(new DownloadVideo(mContext, course_name, videoFile, chapterName, 1, dialogBox));
                        if (playVideo == 1) {
                            // A reminder is deleted only if its chapter is in the deactivated list
                            // and its badge is showing. Removing the id from the list keeps later
                            // binds from showing the red badge again.
                            if (chapterIdsOfDeactiveReminder.contains(getItem(position).toString())) {
                                if (holder.txtBadge.getVisibility() == View.VISIBLE) {
                                    db.deleteReminderRecord(getItem(position).toString(), course_name);
                                    chapterIdsOfDeactiveReminder.remove(getItem(position).toString());
                                    notifyDataSetChanged();
                                }
                            }
                        }
                        if (playVideo == 0) {
                            // With download-all active, a single download is refused with a toast.
                            if (download_all.equals("1")) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.download_all_activated), Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    if (!cd.isConnectingToInternet()) {
                                        dialogBox.messageDialog(new ShowDialogBox(mContext,
                                                mContext.getResources().getString(R.string.network_issue), mContext.getResources().getString(R.string.intenetconnection)));
                                    } else {
                                        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                                        mTracker.send(new HitBuilders.EventBuilder()
                                                .setCategory("MainScreenView")
                                                .setAction("Animation Category Selected")
                                                .setLabel(videoFile)
                                                .build());
                                        holder.mProgressBar.setVisibility(View.VISIBLE);
                                        arrayState[position] = "Y";
                                        holder.mImageView.setVisibility(View.INVISIBLE);
                                        if (chapterIdsOfDeactiveReminder.contains(getItem(position).toString())) {
                                            if (holder.txtBadge.getVisibility() == View.VISIBLE) {
                                                db.deleteReminderRecord(getItem(position).toString(), course_name);
                                                chapterIdsOfDeactiveReminder.remove(getItem(position).toString());
                                                notifyDataSetChanged();
                                            }
                                        }
                                        // Setting single_download to "1" means that any adapter
                                        // constructed later treats an existing local video as
                                        // still downloading, as the bind step above does.
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("single_download", "1");
                                        editor.apply();
                                        // FileManager receives the download folder, the manager,
                                        // this tile's views, the database and the dialog helper
                                        // for the download.
                                        fm.startVideodownload(new DownloadVideo(mContext, course_name, chapterId, chapterName, videoFile, quizCode, temp_filepath,
                                                downloadManager, holder.mProgressBar, holder.mImageView, holder.img_playbutton, holder.content, holder.sldr.get(), db, getItem(position).toString(), dialogBox));
                                        notifyDataSetChanged();
                                    }
                                } catch (UnsupportedEncodingException | MalformedURLException | SocketTimeoutException e) {
                                    e.printStackTrace();
                                    // The download did not start: the tile and the flag go back.
                                    holder.mProgressBar.setVisibility(View.GONE);
                                    arrayState[position] = "N";
                                    holder.mImageView.setVisibility(View.VISIBLE);
                                    preferences.edit().putString("single_download", "0").apply();
                                } catch (ArithmeticException e) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.poornetwork), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        // After a video click, each reminder row for this tile is updated. A
                        // "Never" reminder with status "1" and main status "0" is marked and its
                        // badge hidden. Any other reminder is updated, and its badge turns green.
                        List<ReminderModel> tileReminders = db.getTileReminders(course_name, getItem(position).toString());
                        if (tileReminders.size() > 0) {
                            try {
                                for (ReminderModel rm : tileReminders) {
                                    String reminder_frequency = rm.getreminder_frequency();
                                    String reminder_status = rm.getreminder_status();
                                    String remindermain_status = rm.getremindermain_status();
                                    if (reminder_frequency.equals("Never") && reminder_status.equals("1") && remindermain_status.equals("0")) {
                                        db.updateremredNever(new ReminderModel(course_name, getItem(position).toString()));
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                holder.txtBadge.setVisibility(View.INVISIBLE);
                                            }
                                        });
                                    } else {
                                        int updated = db.updateremred(new ReminderModel(course_name, getItem(position).toString()));
                                        // Notifications are recomputed only when the update
                                        // returns 1. A ParseException there recreates the
                                        // activity.
                                        if (updated == 1) {
                                            try {
                                                fm.reminderNotification(mContext, db);
                                            } catch (ParseException e) {
                                                ((Activity) mContext).recreate();
                                            }
                                        }
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                holder.txtBadge.setBackground(mContext.getResources().getDrawable(R.drawable.green));
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // With no reminders for the tile, the database helper is closed here.
                            db.close();
                        }
                    }
                }
            }
        });


        // Asks for confirmation before deleting a tile's files. The dialog cannot be dismissed by
        // touching outside it or with Back, so one of its two buttons must be pressed.
        holder.lnl_trash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogs = new Dialog(mContext);
                dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogs.setCanceledOnTouchOutside(false);
                dialogs.setCancelable(false);
                dialogs.getWindow().setBackgroundDrawableResource(R.color.transparent);
                dialogs.setContentView(R.layout.dialogtrash);
                TextView txt_db_title = (TextView) dialogs
                        .findViewById(R.id.txt_db_title);
                txt_db_title.setText(R.string.delete_files);

                TextView txt_db_msg = (TextView) dialogs
                        .findViewById(R.id.txt_db_msg);
                txt_db_msg.setText(R.string.delete_files_desc);
                Button btn_ok = (Button) dialogs.findViewById(R.id.btn_ok);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The video and quiz are removed from the private course directory, and
                        // the thumbnail from the external one.
                        File dir = mContext.getDir(course_name, Context.MODE_PRIVATE);
                        File customDir = mContext.getExternalFilesDir(course_name);
                        fm.deleteFile(videoFile, quizCode, dir);
                        // As for the thumbnail above, "intro.mp4" deletes "thumb_intro.png" from
                        // the external course folder; a quiz tile has no file name and no thumbnail.
                        if (!videoFile.equals("")) {
                            final String fileName = videoFile.substring(0, videoFile.lastIndexOf('.'));
                            String ext = ".png";
                            String thumbnailNew = "thumb_" + fileName + ext;
                            fm.deleteThumbnail(thumbnailNew, customDir);
                        }
                        // The quiz record is removed by chapter id, so a later quiz download adds
                        // it again.
                        db.deleteQuizRecord(chapterId);

                        // The tile returns to the download icon on its own colour, and its badge
                        // is removed entirely.
                        holder.content.setVisibility(View.INVISIBLE);
                        holder.img_playbutton.setVisibility(View.INVISIBLE);
                        holder.sldr.get().setVisibility(View.INVISIBLE);
                        holder.mImageView.setBackgroundColor(Color.rgb(red, green, blue));
                        holder.mImageView.setImageResource(R.drawable.downloadicon);
                        holder.txtBadge.setVisibility(View.GONE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // Records that a deletion happened by setting Delete_Video to "1" in the
                        // shared preferences.
                        editor.putString("Delete_Video", "1");
                        editor.apply();
                        dialogs.dismiss();
                    }
                });

                Button btnCancel = (Button) dialogs.findViewById(R.id.btnCancel);
                btnCancel.setText(R.string.btn_cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogs.dismiss();
                    }
                });
                ((Activity) mContext).runOnUiThread(new Runnable() {

                    public void run() {
                        notifyDataSetChanged();
                    }
                });
                dialogs.show();
            }
        });

        // The content panel opens the chapter quiz directly, with no check that the quiz file is
        // stored.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HACategoriesScreen.class);
                intent.putExtra("quiz_chapter_name", quizchaptername);
                intent.putExtra("quiz_chapter_id", quizchapterid);
                intent.putExtra("quizfilename", quizCode);
                intent.putExtra("isfinalquiz", "0");
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Caches one tile's views so that recycled rows skip findViewById.
     */
    static class ViewHolderItem {
        ProgressBar mProgressBar;
        /**
         * The drawer is stored per thread and read back with get() in getView and in the delete
         * handler.
         */
        final ThreadLocal<SlidingDrawer> sldr = new ThreadLocal<SlidingDrawer>();
        ImageView mImageView, img_playbutton, img_quiz;
        TextView item_text;
        RelativeLayout relGridview;
        Button btn_handle;
        LinearLayout content, lnl_trash;
        TextView txtBadge;
        BadgeView badge1;

        /**
         * Looks up every tile view by id. If a lookup throws, the exception is printed and the
         * fields not yet assigned stay null.
         */
        public ViewHolderItem(View row) {
            try {
                mProgressBar = (ProgressBar) row.findViewById(R.id.item_pg);
                sldr.set((SlidingDrawer) row.findViewById(R.id.slidingDrawer));
                mImageView = (ImageView) row.findViewById(R.id.item_image);
                img_playbutton = (ImageView) row.findViewById(R.id.img_playbutton);
                img_quiz = (ImageView) row.findViewById(R.id.img_quiz);
                item_text = (TextView) row.findViewById(R.id.item_text);
                relGridview = (RelativeLayout) row.findViewById(R.id.relGridview);
                btn_handle = (Button) row.findViewById(R.id.btn_handle);
                content = (LinearLayout) row.findViewById(R.id.content);
                lnl_trash = (LinearLayout) row.findViewById(R.id.content1);
                txtBadge = (TextView) row.findViewById(R.id.txtBadge);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
