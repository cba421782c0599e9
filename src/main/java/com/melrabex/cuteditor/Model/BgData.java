/*
 * Plain holder of strings filled from the catalogue and photoset JSON; each source sets its own
 * fields and leaves the rest null, for example setData in MainActivity sets only stickerid and
 * stickercatogory. Equality and hash code depend on category alone, so collections treat entries
 * of one category as the same entry.
 */
package com.melrabex.cuteditor.Model;

/**
 * One entry of the background or sticker catalogue, or one photo of a photoset. Two entries are
 * equal when their categories are, which is how BackgroundImageActivity finds a category's page.
 */
public class BgData {
    private String albumid;
    private String category;
    private String stickerid;
    private String stickercatogory;
    private String titlebg;
    private String imagepath;
    private String thumnail;
    private String stickerimage;
    private String stickerthumnai;
    private String stickerbg;

    public String getAlbumid() {
        return albumid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStickerid() {
        return stickerid;
    }

    public void setStickerid(String stickerid) {
        this.stickerid = stickerid;
    }

    public String getStickercatogory() {
        return stickercatogory;
    }

    public void setStickercatogory(String stickercatogory) {
        this.stickercatogory = stickercatogory;
    }

    public String getTitlebg() {
        return titlebg;
    }

    public void setTitlebg(String titlebg) {
        this.titlebg = titlebg;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    /**
     * Has a setter but no getter here.
     */
    public void setThumnail(String thumnail) {
        this.thumnail = thumnail;
    }

    public String getStickerimage() {
        return stickerimage;
    }

    public void setStickerimage(String stickerimage) {
        this.stickerimage = stickerimage;
    }

    public String getStickerthumnai() {
        return stickerthumnai;
    }

    public void setStickerthumnai(String stickerthumnai) {
        this.stickerthumnai = stickerthumnai;
    }

    public String getStickerbg() {
        return stickerbg;
    }

    public void setStickerbg(String stickerbg) {
        this.stickerbg = stickerbg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Also false for null.
        if (!(o instanceof BgData)) {
            return false;
        }
        // Entries whose category is null, such as every sticker entry from setData, are equal to
        // one another.
        String other = ((BgData) o).category;
        return category == null ? other == null : category.equals(other);
    }

    @Override
    public int hashCode() {
        // Uses only the field equals compares, so equal entries share a hash; 0 stands for the
        // null category.
        return category == null ? 0 : category.hashCode();
    }
}
