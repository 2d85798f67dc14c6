/*
 * Feeds an ExpandableListView in which each group is a coloured section header with exactly one
 * child, a grid of tiles for that section. getGroupView colours the header with the section's RGB
 * values, switches the arrow with the expanded state and looks up a badge for the section in the
 * database under the stored course name. getChildView takes the chapter at the group's position,
 * sizes a grid to the screen width and gives it a TileGridAdapter built from the chapter's lists
 * and the section's ID and colour. sectionList and chapterList are matched by position, so
 * chapterList needs an entry for every section.
 */
package com.dorteren.falckclassroom.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.controllers.BadgeView;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.daos.ReplaceDefaultFont;
import com.dorteren.falckclassroom.model.ChapterModel;
import com.dorteren.falckclassroom.model.SectionListModel;

import java.util.ArrayList;

/**
 * this class is to show the expendalblelistview of all pop menu.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {


    public ArrayList<SectionListModel> sectionList = new ArrayList<SectionListModel>();
    ArrayList<ChapterModel> chapterList = null;
    Context context;
    SharedPreferences preferences;
    DatabaseHelper db;

    /**
     * @param context context of expandablelistview.
     * @param sectionList section list.
     * @param chapterList children list.
     */
    public ExpandableListAdapter(Context context, ArrayList<SectionListModel> sectionList,
                                 ArrayList<ChapterModel> chapterList) {
        super();
        this.context = context;
        this.sectionList = sectionList;
        this.chapterList = chapterList;

    }


    @Override
    public ChapterModel getChild(int groupPosition, int childPosition) {
        // Every group has one child, so childPosition is ignored and the chapter at the group's
        // index is returned.
        return chapterList.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        GridViewHolder gridViewHolder = null;
        try {

            // A recycled row keeps its GridViewHolder in the view tag, so only a freshly inflated
            // row looks up its grid.
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflator.inflate(R.layout.gridview, null);
                gridViewHolder = new GridViewHolder(convertView);
                convertView.setTag(gridViewHolder);
            } else {
                gridViewHolder = (GridViewHolder) convertView.getTag();
            }
            DisplayMetrics metrics = convertView.getResources().getDisplayMetrics();
            // Width and column count come from the screen less a 25 px margin. A 1080 px screen
            // gives a 1055 px square grid with 1055 / 355 = 2 columns by integer division, and a
            // 1440 px screen gives 1415 / 355 = 3.
            int screenWidth = metrics.widthPixels - 25;
            int columns = (metrics.widthPixels - 25) / 355;
            final ChapterModel child = getChild(groupPosition, childPosition);
            String secName = getGroupName(groupPosition);
            int red = getSecRed(groupPosition);
            int green = getSecGreen(groupPosition);
            int blue = getSecBlue(groupPosition);
            // The grid gets square params of screenWidth by screenWidth, but MyGridView replaces
            // the height spec when it measures, so its rows decide its height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, screenWidth);

            gridViewHolder.toolbarGrid.setLayoutParams(params);
            // A new TileGridAdapter is built on every bind, so the tiles always match the chapter
            // and section at this position.
            gridViewHolder.toolbarGrid.setAdapter(new TileGridAdapter(context, child.getList(), child.getVideoNameList(), child.getQuizNameList(), child.getNameList(), secName, red, green, blue));
            gridViewHolder.toolbarGrid.setNumColumns(columns);
            gridViewHolder.toolbarGrid.setGravity(Gravity.CENTER);
            gridViewHolder.toolbarGrid.setHorizontalSpacing(2);
            notifyDataSetChanged();
            gridViewHolder.toolbarGrid.invalidateViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public SectionListModel getGroup(int groupPosition) {
        return sectionList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return sectionList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Returns the section's ID, not its display name. The ID keys the badge lookup and is passed
     * to the tiles.
     */
    public String getGroupName(int groupPosition) {
        SectionListModel section = getGroup(groupPosition);
        return section.getID();
    }

    public int getSecRed(int groupPosition) {
        SectionListModel section = getGroup(groupPosition);
        return section.getRed();
    }

    public int getSecGreen(int groupPosition) {
        SectionListModel section = getGroup(groupPosition);
        return section.getGreen();
    }

    public int getSecBlue(int groupPosition) {
        SectionListModel section = getGroup(groupPosition);
        return section.getBlue();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolderItem = null;


        ArrayList<String> reminderBadge = new ArrayList<>();
        try {
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.expandablelistview_group,
                        null);
                // The font is applied only when the row is inflated, and recycled rows keep it.
                ReplaceDefaultFont.applyFont(context, convertView.findViewById(R.id.address), "FontStyle/Verdana.ttf");
                viewHolderItem = new ViewHolderItem(convertView);
                convertView.setTag(viewHolderItem);
            } else {
                viewHolderItem = (ViewHolderItem) convertView.getTag();
            }
            if (isExpanded) {
                viewHolderItem.imageView.setImageResource(R.drawable.up);
            } else {
                viewHolderItem.imageView.setImageResource(R.drawable.down);
            }
            SectionListModel section = getGroup(groupPosition);

            // The stored course name scopes the badge lookup together with the section ID.
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String course_name = preferences.getString("course_name", "");

            db = new DatabaseHelper(context);
            // A new BadgeView is wrapped around txtbadge on each bind.
            viewHolderItem.badge1 = new BadgeView(context, viewHolderItem.txtbadge);
            viewHolderItem.badge1.setBadgePosition(4);
            reminderBadge.clear();
            reminderBadge = db.getSection_name(course_name, getGroupName(groupPosition));
            // The lookup result is read by position. An empty result hides the badge. Otherwise
            // element 0 is the badge text and an element 1 equal to "0" turns the badge red, so a
            // non-empty result needs at least two elements.
            if (reminderBadge.size() == 0) {

                viewHolderItem.badge1.hide();
            } else {
                viewHolderItem.badge1.setText(reminderBadge.get(0));
                if (reminderBadge.get(1).equals("0")) {
                    viewHolderItem.badge1.setBadgeBackgroundColor(Color.RED);
                }
                viewHolderItem.badge1.show();

            }

            int rgbRed = section.getRed();
            int rgbGreen = section.getGreen();
            int rgbBlue = section.getBlue();
            viewHolderItem.rel.setBackgroundColor(Color.rgb(rgbRed, rgbGreen, rgbBlue));
            viewHolderItem.sectionName.setText(section.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are the positions themselves.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child per group: the grid that holds all of the section's tiles.
        return 1;
    }

    /**
     * Caches the header row's views. badge1 is filled in by getGroupView rather than here.
     */
    static class ViewHolderItem {
        RelativeLayout rel;
        TextView sectionName;
        ImageView imageView;
        BadgeView badge1;
        TextView txtbadge;

        ViewHolderItem(View convertView) {
            rel = (RelativeLayout) convertView.findViewById(R.id.relitem_menu);
            sectionName = (TextView) convertView.findViewById(R.id.address);
            txtbadge = (TextView) convertView.findViewById(R.id.txtbadge);
            imageView = (ImageView) convertView.findViewById(R.id.imageView1);
        }
    }

    static class GridViewHolder {
        MyGridView toolbarGrid;

        GridViewHolder(View convertView) {
            toolbarGrid = (MyGridView) convertView.findViewById(R.id.GridView_toolbar);
        }
    }


}
