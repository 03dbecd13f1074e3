/*
 * Holds one frame's full image link, preview link and category type code, which the adapter uses
 * to load thumbnails and choose the screen to open.
 */
package com.selrirex.jungledualframes.FrameImages;

public class FrameImageItems {
    /**
     * All three fields start as empty strings, so a getter returns null only if a setter stored
     * null.
     */
    String str_frame_imgLink="";
    String str_frame_sampleLink="";
    String str_frame_cat_type="";

    public String getStr_frame_imgLink() {
        return str_frame_imgLink;
    }

    public void setStr_frame_imgLink(String str_frame_imgLink) {
        this.str_frame_imgLink = str_frame_imgLink;
    }

    public String getStr_frame_sampleLink() {
        return str_frame_sampleLink;
    }

    public void setStr_frame_sampleLink(String str_frame_sampleLink) {
        this.str_frame_sampleLink = str_frame_sampleLink;
    }
    public String getStr_frame_cat_type() {
        return str_frame_cat_type;
    }

    public void setStr_frame_cat_type(String str_frame_cat_type) {
        this.str_frame_cat_type = str_frame_cat_type;
    }
}
