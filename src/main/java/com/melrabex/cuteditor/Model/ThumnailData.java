package com.melrabex.cuteditor.Model;

/**
 * A photoset photo titled as a thumbnail ("_T"): its title and the address of its image.
 */
public class ThumnailData {
    private String namebg;
    private String imagett;

    public void setNamebg(String namebg) {
        this.namebg = namebg;
    }

    public String getImagett() {
        return imagett;
    }

    public void setImagett(String imagett) {
        this.imagett = imagett;
    }
}
