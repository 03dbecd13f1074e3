/*
 * Holds one photo editor tile: the sample path loaded as its thumbnail, and the image path that
 * the adapter copies into Shared on a tap.
 */
package com.selrirex.jungledualframes.Trending;

public class PhotoEditorItems {
    String str_TrendSamplePath;

    public String getStr_TrendImagePath() {
        return str_TrendImagePath;
    }

    public void setStr_TrendImagePath(String str_TrendImagePath) {
        this.str_TrendImagePath = str_TrendImagePath;
    }

    String str_TrendImagePath;

    public String getStr_TrendSamplePath() {
        return str_TrendSamplePath;
    }

    public void setStr_TrendSamplePath(String str_TrendSamplePath) {
        this.str_TrendSamplePath = str_TrendSamplePath;
    }

    /**
     * Both paths default to empty strings, so they are not null before the setters run.
     */
    public PhotoEditorItems() {

        this.str_TrendSamplePath = "";
        this.str_TrendImagePath = "";
    }
}
