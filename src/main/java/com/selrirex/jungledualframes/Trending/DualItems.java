/*
 * Holds one dual-frame tile: the sample path shown as the thumbnail and the image path handed on
 * when the tile is tapped. Both default to empty strings.
 */
package com.selrirex.jungledualframes.Trending;

public class DualItems {
    String str_TrendSamplePath = "";
    String str_TrendImagePath = "";

    public String getStr_TrendImagePath() {
        return str_TrendImagePath;
    }

    public void setStr_TrendImagePath(String str_TrendImagePath) {
        this.str_TrendImagePath = str_TrendImagePath;
    }

    public String getStr_TrendSamplePath() {
        return str_TrendSamplePath;
    }

    public void setStr_TrendSamplePath(String str_TrendSamplePath) {
        this.str_TrendSamplePath = str_TrendSamplePath;
    }
}
