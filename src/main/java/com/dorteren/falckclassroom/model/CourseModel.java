/*
 * Holds one course's folder, name, image, language and learning type, plus an id. The id is set
 * only through setid, so after either constructor it starts at 0. The language has a getter but no
 * setter, so it can only be given through the five-argument constructor.
 */
package com.dorteren.falckclassroom.model;

public class CourseModel {
    int id;
    String folder, name, image, lang, learningType;
    /**
     * Leaves every field null and the id 0 for callers that fill the model through its setters.
     */
    public CourseModel(){

    }
    public CourseModel(String folder, String name, String image, String lang, String learningType){
        this.folder=folder;
        this.name=name;
        this.image=image;
        this.lang=lang;
        this.learningType=learningType;
    }
    public int getid(){
        return id;
    }
    public void setid(int id){
        this.id=id;
    }
    public String getFolder(){
        return folder;
    }

    public void setFolder(String folder){
        this.folder=folder;
    }
    public String getCourse_name(){
        return name;
    }

    public String getLearning_Type(){
        return learningType;
    }
    public void setLearning_Type(String learningType){
        this.learningType=learningType;
    }
    public void setcourse_name(String course_name){
        this.name=course_name;
    }
    public String getLang(){
        return lang;
    }
    public String getCourse_image(){
        return image;
    }
    public void setcourse_image(String image){
        this.image=image;
    }
}
