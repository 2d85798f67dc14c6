/*
 * Holds one competency scheduler row and computes back-to-back date ranges for all courses in a
 * group. The static method reads the group's courses from DatabaseHelper and chains each course's
 * start to the day after the previous end. It writes each row back and requests an exact reminder
 * alarm ahead of each course's end. The start point is the static dfCourseEnableDate, set by the
 * Date constructor. If nothing set it, the method fills it with the current time and treats the
 * call as a fresh join; once set, it stays for all later calls.
 */
package com.dorteren.falckclassroom.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorteren.falckclassroom.FalckClassroomApp;
import com.dorteren.falckclassroom.controllers.CourseReminderServices;
import com.dorteren.falckclassroom.controllers.FileManager;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.parse.ParseConfig;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CompetencySchedulerDetails {

    public String competencySchedulerID, competencySchedulerTitle, courseID, groupName;
    public int credits, reminder;
    public String startDate, endDate, updatedAt;
    /**
     * Used both as the reminder's id extra and as its PendingIntent request code, so two courses
     * with the same value share one alarm and the later one replaces the earlier.
     */
    public int enableOrder;
    /**
     * The number of days a course lasts; the loop adds it to the start date to get the end date.
     */
    public int courseValid;
    public String objectId;
    /**
     * Static, so it is shared by every instance and by the static scheduling method rather than
     * belonging to one row.
     */
    public static Date dfCourseEnableDate;

    public CompetencySchedulerDetails() {
    }

    /**
     * Despite being a constructor, it only overwrites the shared static date that the next
     * scheduling call starts from.
     */
    public CompetencySchedulerDetails(Date optedDateForBuyCourse) {
        dfCourseEnableDate=optedDateForBuyCourse;
    }

    public String getCompetencySchedulerID() {
        return competencySchedulerID;
    }

    public void setCompetencySchedulerID(String competencySchedulerID) {
        this.competencySchedulerID = competencySchedulerID;
    }

    public String getCompetencySchedulerTitle() {
        return competencySchedulerTitle;
    }

    public void setCompetencySchedulerTitle(String competencySchedulerTitle) {
        this.competencySchedulerTitle = competencySchedulerTitle;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public int getReminder() {
        return reminder;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setEnableOrder(int enableOrder) {
        this.enableOrder = enableOrder;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    // Gives the courses of a group consecutive start and end dates, each course starting the day after
    // the previous one ends, and schedules an expiry reminder for each course.
    public static void setStartDateAndEndDateOfEachCourseWithGroupName(String mGroupName, int isForRefreshingCourse) {
        // Becomes 1 only when the date has to be filled in here, which keeps the offset block
        // below from running.
        int isJoinedUser=0;
        int maxNoOfDaysForPlan;
        Date mydfCourseEnableDate =null;
        try {
            if (dfCourseEnableDate ==null) {
                isJoinedUser = 1;
                // The current time is formatted and parsed back through the FileManager format, so
                // the stored date keeps only what that format keeps.
                DateFormat originalFormat =FileManager.getNSDateFormatterUpdateAtForParse();
                Date optedDateForBuyCourse=new Date();
                String optedDateForBuyCourseInString= originalFormat.format(optedDateForBuyCourse);
                dfCourseEnableDate = originalFormat.parse(optedDateForBuyCourseInString);
            }
            // String.valueOf on a Date yields Date.toString's English "EEE MMM dd HH:mm:ss zzz
            // yyyy" form, which this pattern parses back into a Date.
            SimpleDateFormat oldFormat = new SimpleDateFormat("EE MMM dd HH:mm:ss z yyyy",Locale.ENGLISH);
            mydfCourseEnableDate = oldFormat.parse(String.valueOf(dfCourseEnableDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Day precision only: the time of day is dropped, so all later calendar arithmetic starts
        // at local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy");
        String singleGroupCourseOptedDateInString = sdf.format(mydfCourseEnableDate);
        Context context=FalckClassroomApp.getAppContext();
        DatabaseHelper db = new DatabaseHelper(context);
        // The chain follows the order DatabaseHelper returns the rows, so that order decides which
        // course comes first.
        List<CompetencySchedulerDetails> allCoursesInGivenGroup = db.getAllCompetencySchedulerDetailsWithGroupName(mGroupName);
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isSpecialUser = defaultPrefs.getBoolean("isSpecialUser", false);

        // special users, refresh calls and a newly set enable date get no offset on the first start date
        if ((allCoursesInGivenGroup.size()>1)&&!isSpecialUser&&(isForRefreshingCourse !=1)&&(isJoinedUser==0)) {
            int noOfDaysForPlan;
            if(isForRefreshingCourse==0){
                noOfDaysForPlan = 0;
            }else{
                //get the no of days condition for plan specified in the parse server
                noOfDaysForPlan =(Integer) ParseConfig.getCurrentConfig().get("enableRefresherCourseAfterDays");
            }

                maxNoOfDaysForPlan = noOfDaysForPlan;
                //get the calender instance
                Calendar myCalendar = Calendar.getInstance();
                try {
                    // For example, an offset of 5 moves day D to day D+5 before the first course
                    // is given its start.
                    myCalendar.setTime(sdf.parse(singleGroupCourseOptedDateInString));
                    //add the no of days to the start date
                    myCalendar.add(Calendar.DATE, maxNoOfDaysForPlan);
                    singleGroupCourseOptedDateInString = sdf.format(myCalendar.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        // Example with two courses valid 30 and 10 days from day D: the first runs D to D+30, and
        // the second runs D+31 to D+41.
        for (CompetencySchedulerDetails coursesInGivenGroup : allCoursesInGivenGroup) {
            try {
                String initialStartDate = singleGroupCourseOptedDateInString;
                Calendar myCalendar = Calendar.getInstance();
                coursesInGivenGroup.setStartDate(initialStartDate);
                //calculate the end date
                myCalendar.setTime(sdf.parse(coursesInGivenGroup.getStartDate()));
                myCalendar.add(Calendar.DATE, coursesInGivenGroup.courseValid);
                coursesInGivenGroup.setEndDate(sdf.format(myCalendar.getTime()));
                // The dates are saved before the alarm is set, so a failure later in this
                // iteration still leaves them stored.
                db.updateDateInCompetencySchedulerTable(coursesInGivenGroup);
                //the next course starts the day after this one ends
                myCalendar.add(Calendar.DATE, 1);
                // The next start is advanced before the alarm step, so a failure there does not
                // break the chain for later courses.
                singleGroupCourseOptedDateInString = sdf.format(myCalendar.getTime());
                myCalendar.setTime(sdf.parse(coursesInGivenGroup.getEndDate()));
                // The alarm time is the end date at midnight minus the reminder days; for example,
                // an end of D+30 with reminder 7 fires at D+23.
                myCalendar.add(Calendar.DATE, -(coursesInGivenGroup.getReminder()));
                //schedule the expiry reminder
                Intent intent = new Intent(context, CourseReminderServices.class);
                intent.putExtra("id", coursesInGivenGroup.enableOrder);
                intent.putExtra("course_name", coursesInGivenGroup.getCompetencySchedulerTitle());
                intent.putExtra("expiry_remider", coursesInGivenGroup.getReminder());
                // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for the same request code
                // but replaces its extras with this course's values.
                PendingIntent sender = PendingIntent.getBroadcast(context, coursesInGivenGroup.enableOrder,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP uses wall-clock time and wakes the device; a time already in the past
                // makes AlarmManager fire the alarm promptly.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, myCalendar.getTimeInMillis(), sender);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
