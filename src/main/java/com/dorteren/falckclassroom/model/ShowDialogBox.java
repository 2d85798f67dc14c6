/*
 * Bundles a Context with either a title and message or a URL. Whichever constructor is used, the
 * other fields stay null. HAFinalScreen passes chapter name and score as title and message.
 */
package com.dorteren.falckclassroom.model;

import android.content.Context;

public class ShowDialogBox {
    Context con;
    String title, msg,url;

    public ShowDialogBox(Context con,String title,String msg)
    {
        this.con = con;
        this.title = title;
        this.msg = msg;
    }
    public ShowDialogBox(Context con,String url)
    {
        this.con = con;
        this.url = url;
    }
    public Context getContext()
    {
        return con;
    }
    public String getTitle()
    {
        return title;
    }
    public String getMessage()
    {
        return msg;
    }
    public String getURL()
    { return url;  }

}
