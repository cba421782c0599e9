package com.melrabex.cuteditor.Model;

/**
 * One item of a background or sticker row: a bundled drawable, or -1 and the path of a saved file.
 */
public class TabData {
    private int drawable = -1;
    private String imagepath;

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }
}
