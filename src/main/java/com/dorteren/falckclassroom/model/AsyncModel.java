/*
 * Bundles the context, a text value, the download manager, the Parse query helper, the file
 * manager, the database helper and the dialog builder into one object. Its constructor is the only
 * place values are set through the class's API. The getters then return exactly those references.
 */
package com.dorteren.falckclassroom.model;

import android.app.DownloadManager;
import android.content.Context;

import com.Parse.ParseQueries;
import com.dorteren.falckclassroom.controllers.FileManager;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.daos.DialogBox;

public class AsyncModel {
    /**
     * The fields are package-private, so code in the model package can still reassign them
     * directly despite there being no setters.
     */
    Context con; String stud_text; ParseQueries pq;
    DownloadManager manager;
    FileManager fm; DatabaseHelper db; DialogBox adb;

    public AsyncModel(Context con, String stud_text, DownloadManager manager,ParseQueries pq, FileManager fm, DatabaseHelper db, DialogBox adb){
        this.con=con; this.stud_text=stud_text; this.manager=manager; this.pq=pq;
        this.fm=fm;this.db=db;this.adb=adb;
    }
    public Context getCon(){
        return con;
    }public String getStud_text(){
        return stud_text;
    }public DownloadManager getManager(){
        return manager;
    }
    public DatabaseHelper getDb(){
        return db;
    }
    public FileManager getFm(){
        return fm;
    }
    /**
     * Returns the same DialogBox given to the constructor; the getter's capitalisation differs
     * from the field name only.
     */
    public DialogBox getADB(){
        return adb;
    }
    public ParseQueries getPq(){
        return pq;
    }

}
