/*
 * Pulls two Parse classes and copies their rows into the local database through DatabaseHelper.
 * The one public method starts two independent background queries: one filtered to a learner's
 * scheduler and course, and one over the inAppPurchaseDetails class with no filter. Each callback
 * converts its rows to model objects and upserts them one by one. Nothing orders the two queries,
 * and a failure in one leaves the other untouched.
 */
package com.Parse;

import android.content.Context;
import android.util.Log;

import com.dorteren.falckclassroom.controllers.FileManager;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.model.CompetencySchedulerDetails;
import com.dorteren.falckclassroom.model.InAppPurchaseDetails;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

/**
 * Copies Parse classes into the local tables.
 */
public class ParseQueries {
    /**
     * Created once per ParseQueries and shared by both query callbacks for their upserts.
     */
    private final DatabaseHelper db;

    public ParseQueries(Context context) {
        db = new DatabaseHelper(context);
    }

    /**
     * Stores the scheduler rows of one course of the learner, and the store's credit packages.
     */
    public void competencySchedulerDetail(Context context, String learningID, String courseID) {
        // The learningID argument is matched against the competencySchedulerID column, and both
        // equality filters must hold for a row to come back.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("competencySchedulerDetails");
        query.whereEqualTo("competencySchedulerID", learningID);
        query.whereEqualTo("courseID", courseID);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> rows, ParseException e) {
                // A failed query only writes a log entry, and none of its rows reach the database.
                if (e != null) {
                    Log.e("ParseQueries", "competencySchedulerDetails", e);
                    return;
                }
                // An empty result list simply stores nothing.
                for (ParseObject row : rows) {
                    CompetencySchedulerDetails detail = new CompetencySchedulerDetails();
                    detail.setObjectId(row.getObjectId());
                    detail.setCompetencySchedulerID(row.getString("competencySchedulerID"));
                    detail.setCompetencySchedulerTitle(row.getString("competencySchedulerTitle"));
                    detail.setCourseID(row.getString("courseID"));
                    detail.setGroupName(row.getString("groupName"));
                    detail.setCredits(row.getInt("totalNumberOfCreditsForCourse"));
                    detail.courseValid = row.getInt("numberOfDaysCourseValid");
                    detail.setReminder(row.getInt("reminderUserBeforeEnableDate"));
                    detail.setEnableOrder(row.getInt("enableOrder"));
                    // updatedAt is kept as text in the format FileManager supplies for Parse
                    // timestamps, the same conversion the purchase rows use below.
                    detail.setUpdatedAt(FileManager.getNSDateFormatterUpdateAtForParse().format(row.getUpdatedAt()));
                    db.insertOrUpdateCompetencySchedulerDetails(detail);
                }
            }
        });
        // No filter here: rows are fetched regardless of learner or course.
        ParseQuery.getQuery("inAppPurchaseDetails").findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> rows, ParseException e) {
                if (e != null) {
                    Log.e("ParseQueries", "inAppPurchaseDetails", e);
                    return;
                }
                for (ParseObject row : rows) {
                    InAppPurchaseDetails iap = new InAppPurchaseDetails();
                    iap.objectId = row.getObjectId();
                    iap.creditsCount = row.getInt("creditsCount");
                    iap.price = row.getString("price");
                    // The Parse boolean becomes the text "1" or "0" for the local column.
                    iap.isActive = row.getBoolean("isActive") ? "1" : "0";
                    iap.androidProductId = row.getString("androidProductId");
                    iap.sortingOrder = row.getInt("sortingOrder");
                    iap.language = row.getString("language");
                    iap.updatedAt = FileManager.getNSDateFormatterUpdateAtForParse().format(row.getUpdatedAt());
                    db.insertOrUpdateInAppPurchaseDetails(iap);
                }
            }
        });
    }
}
