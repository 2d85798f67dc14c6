/*
 * Holds one section's id, name and RGBA colour parts as given to the constructor, read back
 * through getters.
 */
package com.dorteren.falckclassroom.model;

/**
 * One section of a course manifest: its id, name and colour.
 */
public class SectionListModel {
    /**
     * These fields are package-private, so classes in this package can also read them directly.
     */
    String id, name;
    int red, green, blue, alpha;

    public SectionListModel(String id, String name, int red, int green, int blue, int alpha) {
        this.id = id;
        this.name = name;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }
}
