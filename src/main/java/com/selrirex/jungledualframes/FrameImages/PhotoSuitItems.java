/*
 * Holds the data for one frame entry shown by PhotoSFrameAdapter: the link copied into Shared when
 * the frame is picked, an int sample handed to Glide for the thumbnail, a category type compared
 * against "D" and "SL", and a style name. The strings default to empty and the sample to 0, so a
 * getter returns null only if a setter stored null.
 */
package com.selrirex.jungledualframes.FrameImages;

public class PhotoSuitItems {

    String str_frame_imgLink = "";
    int str_frame_sampleLink = 0;
    String str_frame_cat_type ="";
    String str_style_name = "";

    public String getStr_style_name() {
        return str_style_name;
    }

    public void setStr_style_name(String str_style_name) {
        this.str_style_name = str_style_name;
    }

    public int getStr_frame_sampleLink() {
        return str_frame_sampleLink;
    }

    public void setStr_frame_sampleLink(int str_frame_sampleLink) {
        this.str_frame_sampleLink = str_frame_sampleLink;
    }

    public String getStr_frame_imgLink() {
        return str_frame_imgLink;
    }

    public void setStr_frame_imgLink(String str_frame_imgLink) {
        this.str_frame_imgLink = str_frame_imgLink;
    }

    public String getStr_frame_cat_type() {
        return str_frame_cat_type;
    }

    public void setStr_frame_cat_type(String str_frame_cat_type) {
        this.str_frame_cat_type = str_frame_cat_type;
    }
}
