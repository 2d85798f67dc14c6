/*
 * Groups lists of chapter ids, names, video names and quiz names, optionally with a section id and
 * an RGBA colour. The lists passed in replace the empty ones from the field initialisers, and the
 * getters return those same list objects. As a result, changes made through a getter are seen by
 * every holder of the model.
 */
package com.dorteren.falckclassroom.model;

import java.util.ArrayList;

public class ChapterModel {
    ArrayList<String> idlist=new ArrayList<>();
    ArrayList<String> namelist=new ArrayList<>();
    ArrayList<String> videonamelist=new ArrayList<>();
    ArrayList<String> quiznamelist=new ArrayList<>();
    /**
     * Protected rather than package-private, so subclasses outside the package can read the colour
     * parts directly.
     */
    protected int red,green,blue,alpha;
    String sectionid;

    public ChapterModel(ArrayList<String> idlist, String sectionid, ArrayList<String> namelist, ArrayList<String> videonamelist,
                        ArrayList<String> quiznamelist, int r, int g, int b, int alpha){
        this.idlist=idlist;
        this.namelist=namelist;
        this.videonamelist=videonamelist;
        this.quiznamelist=quiznamelist;
        this.red=r;
        this.green=g;
        this.blue=b;
        this.alpha=alpha;
        this.sectionid=sectionid;
    }
    /**
     * Leaves red, green, blue and alpha at 0 and sectionid null, so callers of this form get a
     * fully transparent black colour from the getters.
     */
    public ChapterModel(ArrayList<String> idlist, ArrayList<String> namelist, ArrayList<String> videonamelist,
                        ArrayList<String> quiznamelist){
        this.idlist=idlist;
        this.namelist=namelist;
        this.videonamelist=videonamelist;
        this.quiznamelist=quiznamelist;
    }
    /**
     * Returns the id list, not a copy.
     */
    public ArrayList<String> getList(){
        return idlist;
    }
    public ArrayList<String> getNameList(){
        return namelist;
    }
    public ArrayList<String> getVideoNameList(){
        return videonamelist;
    }
    public ArrayList<String> getQuizNameList(){
        return quiznamelist;
    }
    public int getRed(){
        return red;
    }
    public int getGreen(){
        return green;
    }
    public int getBlue(){
        return blue;
    }
    public int getAlpha(){
        return alpha;
    }
    public String getSectionId(){
        return sectionid;
    }
}
