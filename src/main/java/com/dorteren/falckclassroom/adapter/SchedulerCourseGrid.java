/*
 * Builds one tile per course for a grid. Each tile shows the course name and an icon loaded from
 * the app-private directory named by the course folder. Inactive courses are dimmed. Active
 * courses get a badge counting their reminders from the database. The info icon opens a dialog
 * with the title and dates of the course's first scheduler record. The caller supplies the
 * database and dialog helpers, and every tile's build and click handler uses the same ones.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.controllers.BadgeView;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.daos.DialogBox;
import com.dorteren.falckclassroom.daos.ReplaceDefaultFont;
import com.dorteren.falckclassroom.model.CompetencySchedulerDetails;
import com.dorteren.falckclassroom.model.ShowDialogBox;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Grid of course tiles. courseName sets the count, and courseFolder is read at the same positions,
 * so it must be at least as long as courseName.
 */
public class SchedulerCourseGrid extends BaseAdapter {

	private Context mContext;
	/**
	 * These helpers are used both while a tile is built and later, when its info icon is clicked.
	 */
	DatabaseHelper db;
	List<String> courseFolder;
	List<String> courseName;
    String courseImage;
	DialogBox adb;

    public SchedulerCourseGrid(Context c, List<String> courseNames,
			String courseImageName, List<String> courseFolders, DatabaseHelper db,
			DialogBox adb) {
		mContext = c;
		courseFolder = courseFolders;
		courseName = courseNames;
		courseImage = courseImageName;
		this.db = db;
		this.adb = adb;
	}

	/**
	 * The tile count comes from courseName alone, so courseFolder is indexed by the same positions
	 * without a bounds check of its own.
	 */
	public int getCount() {
		return courseName.size();

	}

	/**
	 * Returns null for every position; course data is reached by position through the two lists
	 * instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView;

		gridView = inflater.inflate(R.layout.schedule_grid_item, null);

		TextView textView = (TextView) gridView.findViewById(R.id.txt_iadc);
		ImageView button = (ImageView) gridView.findViewById(R.id.img_iadc);
		ImageView info = (ImageView) gridView.findViewById(R.id.img_info);
		TextView badgeView = (TextView) gridView
				.findViewById(R.id.txtSchedulerBadge);
		
		ReplaceDefaultFont.applyFont(mContext,gridView.findViewById(R.id.lbl_font),"FontStyle/Verdana.ttf");

		final RelativeLayout courseLayout = (RelativeLayout) gridView
				.findViewById(R.id.tileView);

		
		// Scheduler records are read when the icon is clicked, not when the tile is built, so the
		// dialog reflects the database at that moment.
		info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String title = "";
				String startdate = "";
				String enddate = "";
				List<String> nameList = new ArrayList<String>();
				List<String> startDate = new ArrayList<String>();
				List<String> endDate = new ArrayList<String>();

				// Only the first record is used; if getCourseDate returns two records, the dialog
				// shows the first one's title and dates.
				List<CompetencySchedulerDetails> arrlist = db.getCourseDate(courseFolder.get(position));
				for (CompetencySchedulerDetails s : arrlist) {
					nameList.add(s.getCompetencySchedulerTitle());
					startDate.add(s.getStartDate());
					endDate.add(s.getEndDate());
				}
                // If either date of the first record is null, both are set to NA, so a known start
                // date with a null end date still shows NA for both.
                if (startDate.get(0) != null && endDate.get(0) != null) {
                } else {
                    startDate.set(0,"NA");
                    endDate.set(0,"NA");
                }
				title = nameList.get(0);
				startdate = startDate.get(0);
				enddate = endDate.get(0);

                ShowDialogBox builder = new ShowDialogBox(mContext, title,"Course Start Date: " + startdate + "\nCourse End Date: " + enddate);
                adb.messageDialog(builder);
			}
		});

		textView.setText(courseName.get(position));
		boolean flag = false;
        // An empty folder name skips the icon lookup and leaves the button's background unchanged.
        if(!courseFolder.get(position).equals("")) {
            Log.e("course folder: ", courseFolder.get(position));
            // Android's getDir gives the app-private directory for this folder, creating it if
            // absent, and the icon is expected inside it as BigIcon.png.
            File cDir = mContext.getDir(courseFolder.get(position), Context.MODE_PRIVATE);
            Log.e("course folder path: ", cDir + "");
            File iconPath = new File(cDir, "BigIcon.png");
            button.setBackground(Drawable.createFromPath(iconPath.toString()));
        }
		// A ParseException is only printed and leaves flag false, so the tile is then drawn
		// dimmed.
		try {
			flag = db.isCourseActive(courseFolder.get(position));

		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (!flag) {
			courseLayout.setAlpha(0.5f);

		} else {

			// The badge wraps the layout's badge text view and starts hidden; it is shown only
			// when a count is positive.
			BadgeView itemBadge = new BadgeView(mContext, badgeView);
			itemBadge.hide();
			courseLayout.setVisibility(View.INVISIBLE);
			int count = db.getAllBadgeCountofTriggeredReminderwithCourseID(courseFolder.get(position));
			int untriggeredCount = db.getAllBadgeCountofUntriggeredReminderwithCourseID(courseFolder.get(position));
			// Triggered reminders take precedence: 2 triggered and 5 untriggered shows a red 2,
			// while 0 triggered and 5 untriggered shows 5 in the badge's default colour.
			if (count > 0) {
				itemBadge.setText(count + "");

				itemBadge.setBadgeBackgroundColor(Color.RED);
				itemBadge.show();
			} else if (untriggeredCount > 0) {
				itemBadge.setText(untriggeredCount + "");

				itemBadge.show();
			} else {
				// With no reminders of either kind, the badge view leaves the layout and
				// ShortcutBadger clears the launcher icon count for the whole app, not only for
				// this course.
				badgeView.setVisibility(View.GONE);
				ShortcutBadger.removeCount(mContext);
				itemBadge.hide();
			}
		}

		return gridView;
	}

}
