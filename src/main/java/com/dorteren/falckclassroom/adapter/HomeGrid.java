/*
 * Turns parallel lists of course names, images, folders and learning types into home-screen grid
 * tiles. Each tile shows the name, a diagonal type label and an icon read from app-private
 * storage. The icon comes from the course's own folder and image file, and when either is blank,
 * schedule entries fall back to BigIcon.png in the active schedule course's folder. A new tile
 * view is inflated on every getView call.
 */
package com.dorteren.falckclassroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.daos.DatabaseHelper;

import java.io.File;
import java.util.List;

/**
 * this class is to display course grid in home fragment.
 */
public class HomeGrid extends BaseAdapter {
    /**
     * These lists run in parallel by position. courseName sets the count, so the others must be at
     * least as long.
     */
    List<String> courseName;
    List<String> courseImage;
    private Context mContext;
    List<String> courseFolder;
    DatabaseHelper db;
    List<String> learning_Type;
    /**
     * Folder of the schedule course whose BigIcon.png is shown for schedule tiles that have no
     * folder or image of their own.
     */
    String activeScheduleCourse;

    /**
     * @param context             context.
     * @param courseName           course name list.
     * @param courseImage          courseimage list.
     * @param courseFolder         coursefolder list.
     * @param db                  object of database.
     * @param learning_Type       learning type list.
     * @param activeScheduleCourse folder of the active schedule course.
     */
    public HomeGrid(Context context, List<String> courseName, List<String> courseImage, List<String> courseFolder, DatabaseHelper db, List<String> learning_Type, String activeScheduleCourse) {
        this.mContext = context;
        this.courseFolder = courseFolder;
        this.courseName = courseName;
        this.courseImage = courseImage;
        this.db = db;
        this.learning_Type = learning_Type;
        this.activeScheduleCourse = activeScheduleCourse;

    }

    @Override
    public int getCount() {
        return courseName.size();
    }

    @Override
    public Object getItem(int position) {

        // Items are not exposed: getItem returns null and every id is 0, so callers work with the
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridItem = inflater.inflate(R.layout.home_grid_item, null);
        TextView txtName = (TextView) gridItem.findViewById(R.id.txt_iadc);
        ImageView icon = (ImageView) gridItem.findViewById(R.id.img_iadc);
        TextView label = (TextView) gridItem.findViewById(R.id.course_label);

        txtName.setText(courseName.get(position));

        // This check ignores case, so "course" and "COURSE" both get the Course label. Any other
        // type, including schedule, gets the blue Competency Schedule label.
        if (learning_Type.get(position).equalsIgnoreCase("course")) {
            label.setText("Course");
            label.setTextSize(15);
        } else {
            label.setText("Competency Schedule");
            label.setBackgroundResource(R.color.wallet_holo_blue_light);
            label.setTextColor(Color.BLACK);
        }
        label.setRotation(-45);
        // The fallback check below is case-sensitive, so a type of "Schedule" with no folder or
        // image leaves the icon as the layout defines it.
        if (courseFolder.get(position).equals("") || courseImage.get(position).equals("")) {
            if (learning_Type.get(position).equals("schedule")) {
                File pathname = mContext.getDir(activeScheduleCourse, Context.MODE_PRIVATE);
                Log.e("course folder path: ", pathname + "");

                // Drawable.createFromPath returns null when the file can't be decoded, and a null
                // background clears the icon.
                icon.setBackground(Drawable.createFromPath(new File(pathname, "BigIcon.png").toString()));
            }
        } else {

                try {

                    // Loads the course's own image from the private directory named by its folder:
                    // folder "c1" with image "logo.png" reads logo.png from that directory.
                    File pathname = mContext.getDir(courseFolder.get(position), Context.MODE_PRIVATE);
                    Log.e("course folder path: ", pathname + "");
                    icon.setBackground(Drawable.createFromPath(new File(pathname, courseImage.get(position)).toString()));

                } catch (Exception e) {
                    e.printStackTrace();
                }


        }


        return gridItem;
    }
}
