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
     * These lists run in parallel by position. couseName sets the count, so the others must be at
     * least as long.
     */
    List<String> couseName;
    List<String> couseImage;
    private Context mContext;
    List<String> couseFolder;
    DatabaseHelper db;
    List<String> learning_Type;
    String aciveScheduleCourse;

    /**
     * @param context             context.
     * @param couseName           course name list.
     * @param couseImage          courseimage list.
     * @param couseFolder         coursefolder list.
     * @param db                  object of database.
     * @param learning_Type       learning type list.
     * @param aciveScheduleCourse folder of the active schedule course.
     */
    public HomeGrid(Context context, List<String> couseName, List<String> couseImage, List<String> couseFolder, DatabaseHelper db, List<String> learning_Type, String aciveScheduleCourse) {
        this.mContext = context;
        this.couseFolder = couseFolder;
        this.couseName = couseName;
        this.couseImage = couseImage;
        this.db = db;
        this.learning_Type = learning_Type;
        this.aciveScheduleCourse = aciveScheduleCourse;

    }

    @Override
    public int getCount() {
        return couseName.size();
    }

    @Override
    public Object getItem(int position) {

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

        // A new view is inflated on every call, and convertView is not reused.
        View gridi = inflater.inflate(R.layout.home_grid_item, null);
        TextView txt_ads = (TextView) gridi.findViewById(R.id.txt_iadc);
        ImageView photos = (ImageView) gridi.findViewById(R.id.img_iadc);
        TextView label = (TextView) gridi.findViewById(R.id.course_label);

        txt_ads.setText(couseName.get(position));

        // Any learning type other than "course" (case ignored) is labelled as a schedule.
        if (learning_Type.get(position).equalsIgnoreCase("course")) {
            label.setText("Course");
            label.setTextSize(15);
        } else {
            label.setText("Competency Schedule");
            label.setBackgroundResource(R.color.wallet_holo_blue_light);
            label.setTextColor(Color.BLACK);
        }
        label.setRotation(-45);
        // Without a folder or image name, only an entry of type "schedule" (exact case) shows an
        // icon: BigIcon.png from the active schedule course's directory. Other entries keep the
        // layout's default image.
        if (couseFolder.get(position).equals("") || couseImage.get(position).equals("")) {
            if (learning_Type.get(position).equals("schedule")) {
                File pathname = mContext.getDir(aciveScheduleCourse, Context.MODE_PRIVATE);
                Log.e("course folder path: ", pathname + "");

                photos.setBackground(Drawable.createFromPath(new File(pathname, "BigIcon.png").toString()));
            }
        } else {

                try {

                    File pathname = mContext.getDir(couseFolder.get(position), Context.MODE_PRIVATE);
                    Log.e("course folder path: ", pathname + "");
                    // createFromPath returns null for a missing or unreadable file, which leaves
                    // the tile with no background.
                    photos.setBackground(Drawable.createFromPath(new File(pathname, couseImage.get(position)).toString()));

                } catch (Exception e) {
                    e.printStackTrace();
                }


        }


        return gridi;
    }
}
