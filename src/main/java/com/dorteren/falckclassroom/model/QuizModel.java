/*
 * Holds one quiz record for a course chapter as plain fields with getters and setters. Every value
 * except the integer id is a String, including scores and flags. HAFinalScreen reads chapter_name
 * and current_score from each QuizModel that DatabaseHelper.getAllQuiz returns.
 */
package com.dorteren.falckclassroom.model;

public class QuizModel {

    /**
     * Stays 0 unless setquiz_id is called, because neither argument-taking constructor sets it.
     */
    int id;
    /**
     * Scores and the isFinalQuiz flag are stored as text, so callers compare them as strings, as
     * in HAFinalScreen's test for "0".
     */
    String temp_score,status,isFinalQuiz,course_name,chapter_name,chapter_id,current_score,created_at;

    public  QuizModel()
    {

    }

    /**
     * Fills every field except id and created_at; chapter_id comes before chapter_name in the
     * parameter order.
     */
    public  QuizModel(String course_name,String chapter_id,String chapter_name,String isFinalQuiz,String current_score,String temp_score,String status)
    {
        this.course_name = course_name;
        this.chapter_id = chapter_id;
        this.chapter_name = chapter_name;
        this.isFinalQuiz = isFinalQuiz;
        this.current_score = current_score;
        this.temp_score = temp_score;
        this.status = status;
    }

    /**
     * Sets only the course, the chapter id and the score; chapter_name, status, temp_score and
     * isFinalQuiz stay null.
     */
    public  QuizModel(String course_name,String chapter_id,String current_score)
    {
        this.course_name = course_name;
        this.chapter_id = chapter_id;
        this.current_score = current_score;

    }

    public int getquiz_id() {
        return id;
    }

    public void setquiz_id(int id) {
        this.id = id;
    }

    public String getcourse_name() {
        return course_name;
    }

    public void setcourse_name(String hCol) {
        this.course_name = hCol;
    }

    public String getchapter_id() {
        return chapter_id;
    }

    public void setchapter_id(String index) {
        this.chapter_id = index;
    }

    public String getchapter_name() {
        return chapter_name;
    }

    public void setchapter_name(String index) {
        this.chapter_name = index;
    }


    public String getisFinalQuiz() {
        return isFinalQuiz;
    }

    public void setisFinalQuiz(String status) {
        this.isFinalQuiz = status;
    }

    public String getcurrent_score() {
        return current_score;
    }

    public void setcurrent_score(String hCol) {
        this.current_score = hCol;
    }

    public String gettemp_score() {
        return temp_score;
    }

    public void settemp_score(String hCol) {
        this.temp_score = hCol;
    }

    public String getstatus() {
        return status;
    }

    public void setstatus(String status) {
        this.status = status;
    }


}
