/*
 * Holds one course reminder: course name, date, time, two status strings and an id. The
 * five-argument constructor sets everything but the id. The two-argument form sets only the name
 * and date, leaving time and both statuses null. The empty form leaves all strings null. In every
 * case reminder_id stays 0 until setreminder_id is called.
 */
package com.dorteren.falckclassroom.model;

public class CourseReminderModel {
    String reminder_date;
    String reminder_time;
    /**
     * Kept separately from reminder_status, and each is read and written only through its own
     * getter and setter pair.
     */
    String remindermain_status;
    String reminder_status;
    String course_name;
    int reminder_id;

    public CourseReminderModel(){

    }

    public CourseReminderModel(String course_name, String reminder_date, String reminder_time, String remindermain_status, String reminder_status){
        this.course_name=course_name;
        this.reminder_date=reminder_date;
        this.reminder_time=reminder_time;
        this.remindermain_status=remindermain_status;
        this.reminder_status=reminder_status;

    }

    /**
     * Suits callers that only need to pair a course with a date; the time and status getters
     * return null for such an instance.
     */
    public CourseReminderModel(String course_name, String reminder_date) {
        this.course_name=course_name;
        this.reminder_date=reminder_date;

    }

    public int getreminder_id(){
        return reminder_id;
    }
    public void setreminder_id(int reminder_id){
        this.reminder_id=reminder_id;
    }
    public String getcourse_name(){
        return course_name;
    }
    public void setcourse_name(String course_name){
        this.course_name=course_name;
    }
    public String getreminder_date(){
        return reminder_date;
    }
    public void setreminder_date(String reminder_date){
        this.reminder_date=reminder_date;
    }

    public String getreminder_time(){
        return reminder_time;
    }
    public void setreminder_time(String reminder_time){
        this.reminder_time=reminder_time;
    }
    public String getremindermain_status(){
        return remindermain_status;
    }
    public void setremindermain_status(String remindermain_status){
        this.remindermain_status=remindermain_status;
    }
    public String getreminder_status(){
        return reminder_status;
    }
    public void setreminder_status(String reminder_status){
        this.reminder_status=reminder_status;
    }
}
