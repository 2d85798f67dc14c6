/*
 * Lets the user enable course groups that are stored with the default-inactive group type.
 * onCreate lists each such group as an "Enable <name>" row, or shows a notice when there are none.
 * Tapping a row loads the group's courses and decides from the first course's start date whether
 * the group has expired. It then either sets each course's start and end dates through
 * CompetencySchedulerDetails or reports that the group is already enabled.
 */
package com.dorteren.falckclassroom.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.falckclassroom.FalckClassroomApp;
import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.model.CompetencySchedulerDetails;
import com.dorteren.falckclassroom.utils.Const;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SettingPage extends Activity {
    Context cntxt;
    ListView listView;
    DatabaseHelper db;
    SharedPreferences preferences;
    TextView txt_note;
    CompetencySchedulerDetails cs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_page);
        listView = (ListView) findViewById(R.id.lst_group_name);
        db = new DatabaseHelper(FalckClassroomApp.getAppContext());
        txt_note = (TextView) findViewById(R.id.txtNotice);

        final ArrayList<String> arrGroupName = db
                .getAllGroupNamewithGroupType(Const.GroupTypeDefaultInactive);



        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.homeactionbar);
        getActionBar().setTitle(R.string.settings);

        // With no groups the adapter is never set, so the ListView stays empty and only the notice
        // is visible.
        if (arrGroupName.size() == 0) {
            txt_note.setVisibility(View.VISIBLE);
            txt_note.setText("You do not have any course to enable");
        } else {
            final ArrayList<String> strarrLst = new ArrayList<String>();
            for (int i = 0; i < arrGroupName.size(); i++) {
                // Rows are built in the same order as arrGroupName, so a tapped position indexes
                // the group name directly.
                strarrLst.add("Enable ".concat(arrGroupName.get(i)));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.lst_settings_data, strarrLst);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    String GName = arrGroupName.get(position);

                    boolean isExpire = true;


                    List<CompetencySchedulerDetails> rl = db.getAllCompetencySchedulerDetailsWithGroupName(GName);

                    // With zero or one course isExpire stays true, so the outcome then depends
                    // only on whether the group is already scheduled.
                    if (rl.size() > 1) {

                        // Expired once today is after the first course's start date

                        CompetencySchedulerDetails rl1 = rl.get(0);

                        try {
                            // The start date must be in MM.dd.yyyy form, and a parse failure lands
                            // in the catch as expired. The parsed date is midnight, so on the
                            // start day itself the current time is already after it and the group
                            // counts as expired.
                            Date date = new SimpleDateFormat("MM.dd.yyyy")
                                    .parse(rl1.startDate);
                            Date today = new Date();

                            isExpire = today.after(date);

                        } catch (Exception ex) {
                            isExpire = true;
                        }


                    }
                    // Only an expired group that is already scheduled is left as it is
                    if (!isExpire || (!db.isGroupScheduledWithGroupName(GName))) {
                        //Enable the Group and set the course schdules
                        CompetencySchedulerDetails.setStartDateAndEndDateOfEachCourseWithGroupName(
                                GName,0);

                        Toast.makeText(getApplicationContext(),
                                "Your " + GName + "  is now Enabled",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Your " + GName + " is already Enabled",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
