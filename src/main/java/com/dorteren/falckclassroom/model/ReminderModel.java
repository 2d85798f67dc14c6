/*
 * Carries one reminder for a course chapter: its date, time and frequency, plus two status values,
 * all stored as Strings, and an integer reminder_id that only setreminder_id assigns. Four
 * constructors fill different subsets of the fields. Any field that a constructor skips stays
 * null, or 0 for the id, until its setter is called. Getters and setters pass references straight
 * through, with no checks or parsing.
 */
package com.dorteren.falckclassroom.model;

public class ReminderModel {

    /**
     * Defaults to 0, because no constructor takes it, so it has to be set after construction.
     */
    int  reminder_id;
    /**
     * remindermain_status and reminder_status are separate fields; each constructor that sets one
     * of them also sets the other.
     */
    String course_name,chapter_id,chapter_name,reminder_date,reminder_time,remindermain_status,reminder_status,reminder_frequency,section_id;

    public  ReminderModel()
    {

    }

    /**
     * Leaves section_id and chapter_name null.
     */
    public  ReminderModel(String course_name,String chapter_id,String reminder_date,String reminder_time,String remindermain_status,String reminder_status, String reminder_frequency)
    {
        this.course_name = course_name;
        this.chapter_id = chapter_id;
        this.reminder_date = reminder_date;
        this.reminder_time = reminder_time;
        this.remindermain_status = remindermain_status;
        this.reminder_status = reminder_status;
        this.reminder_frequency = reminder_frequency;

    }

    /**
     * Fills every String field. It matches the seven-argument form, with section_id added after
     * course_name and chapter_name added after chapter_id.
     */
    public  ReminderModel(String course_name,String section_id,String chapter_id,String chapter_name,String reminder_date,String reminder_time,String remindermain_status,String reminder_status,String reminder_frequency)
    {
        this.course_name = course_name;
        this.section_id = section_id;
        this.chapter_id = chapter_id;
        this.chapter_name =chapter_name;
        this.reminder_date = reminder_date;
        this.reminder_time = reminder_time;
        this.remindermain_status = remindermain_status;
        this.reminder_status = reminder_status;
        this.reminder_frequency = reminder_frequency;
    }

    /**
     * Sets only the course and chapter keys; date, time, frequency and both statuses stay null.
     */
    public  ReminderModel(String course_name,String chapter_id)
    {
        this.course_name = course_name;
        this.chapter_id = chapter_id;

    }

    public int getreminder_id() {
        return reminder_id;
    }

    public void setreminder_id(int id) {
        this.reminder_id = id;
    }

    public String getchapter_id() {
        return chapter_id;
    }

    public void setchapter_id(String cId) {
        this.chapter_id = cId;
    }

    public String getcourse_name() {
        return course_name;
    }

    public void setcourse_name(String hCol) {
        this.course_name = hCol;
    }

    public String getchapter_name() {
        return chapter_name;
    }

    public void setchapter_name(String hCol) {
        this.chapter_name = hCol;
    }

    public String getsection_id() {
        return section_id;
    }

    public void setsection_id(String hCol) {
        this.section_id = hCol;
    }

    public String getreminder_date() {
        return reminder_date;
    }

    public void setreminder_date(String index) {
        this.reminder_date = index;
    }

    public String getreminder_time() {
        return reminder_time;
    }

    public void setreminder_time(String index) {
        this.reminder_time = index;
    }

    public String getremindermain_status() {
        return remindermain_status;
    }

    public void setremindermain_status(String status) {
        this.remindermain_status = status;
    }

    public String getreminder_status() {
        return reminder_status;
    }

    public void setreminder_status(String status) {
        this.reminder_status = status;
    }

    public String getreminder_frequency() {
        return reminder_frequency;
    }

    public void setreminder_frequency(String status) {
        this.reminder_frequency = status;
    }


}
