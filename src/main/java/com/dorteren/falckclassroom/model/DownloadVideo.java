/*
 * Carries the values that a video download, its progress polling or its playback step needs. Five
 * constructors each fill a different subset of fields. Fields a constructor does not set stay
 * null, or 0 for downloadId and videoId. There are no setters, so each getter returns exactly what
 * was passed in, or that default.
 */
package com.dorteren.falckclassroom.model;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;

import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.daos.DialogBox;

import java.util.Timer;

public class DownloadVideo {
    String folder;
    String id,chapter_id;
    String name,video,quiz,filepath;
    ProgressBar mProgressBar;
    ImageView img,imgplay;
    LinearLayout content;
    SlidingDrawer sldr;
    Context con;    DatabaseHelper db;
    DownloadManager manager;
    long downloadId;
    Timer timer;
    Cursor cursor;
    DialogBox adb;
    /**
     * Set only by the six-argument constructor that takes an int; under every other constructor,
     * getVideoId returns 0.
     */
    int videoId;

    /**
     * Fills the fields for starting a download and updating its row and views: paths, names,
     * manager, progress bar, images, content layout, drawer, database and chapter id. The cursor,
     * timer and downloadId stay unset.
     */
    public DownloadVideo(Context con, String folder, String id, String name, String video,String quiz, String filepath,
                         DownloadManager manager, ProgressBar mProgressBar, ImageView img,ImageView imgplay, LinearLayout content,
                         SlidingDrawer sldr,DatabaseHelper db,String chapter_id,DialogBox adb){
        this.con=con;
        this.folder=folder;
        this.id=id;
        this.name=name;
        this.video=video;
        this.quiz=quiz;
        this.filepath=filepath;
        this.manager=manager;
        this.mProgressBar=mProgressBar;
        this.img=img;   this.imgplay=imgplay;
        this.content=content;   this.sldr=sldr; this.db=db; this.chapter_id=chapter_id;
        this.adb=adb;
    }

    /**
     * Fills the cursor, timer, manager and downloadId for polling a running download, with no view
     * or path fields set.
     */
    public DownloadVideo(Cursor cursor, Context con, Timer timer, DownloadManager manager, long downloadId,
                         DialogBox adb){
        this.con=con;
        this.cursor=cursor;
        this.timer=timer;
        this.manager=manager;
        this.downloadId=downloadId;
        this.adb=adb;
    }
    /**
     * Same as the cursor form but without a cursor, so getCursor returns null.
     */
    public DownloadVideo(long downloadId, DownloadManager manager, Context con, Timer timer,DialogBox adb){
        this.con=con;
        this.timer=timer;
        this.manager=manager;
        this.downloadId=downloadId;
        this.adb=adb;
    }
    /**
     * Fills only folder, video, name and videoId, so getManager, getDb and all view getters return
     * null.
     */
    public DownloadVideo(Context con,String folder,String video,String name,int videoId,DialogBox adb){
        this.con=con;
        this.folder=folder;
        this.video=video;
        this.name=name;
        this.videoId=videoId;
        this.adb=adb;
    }
    /**
     * Takes the views to update with no dialog builder, so getAdb returns null for this form.
     */
    public DownloadVideo(Context con, String folder, String video, ImageView img,ImageView imgplay, LinearLayout content,
                         SlidingDrawer sldr){
        this.con=con;
        this.folder=folder;
        this.video=video;
        this.img=img;  this.imgplay=imgplay;
        this.content=content;   this.sldr=sldr;
    }
    public Context getContext(){
        return con;
    }
    public Cursor getCursor(){
        return cursor;
    }
    public String getFolder(){
        return folder;
    }
    public String getId(){
        return id;
    }
    public long getDownloadId(){
        return downloadId;
    }
    public Timer getTimer(){
        return timer;
    }
    public String getName(){
        return name;
    }
    public String getVideo(){
        return video;
    }
    public String getQuiz(){
        return quiz;
    }
    public String getFilepath(){
        return filepath;
    }
    public String getChapter_id(){
        return chapter_id;
    }
    public DownloadManager getManager(){
        return manager;
    }
    public ProgressBar getProgressBar(){
        return mProgressBar;
    }
    public ImageView getImage(){
        return img;
    }
    public ImageView getImagePlay(){
        return imgplay;
    }
    public LinearLayout getContent(){
        return content;
    }
    public SlidingDrawer getSldr(){
        return sldr;
    }
    public DatabaseHelper getDb(){
        return db;
    }
    public DialogBox getAdb(){
        return adb;
    }
    public int getVideoId(){
        return videoId;
    }
}
