/*
 * Holds one birthday tile: the sample path used for the grid thumbnail and the image path passed
 * on when the tile is tapped. Both paths default to empty strings.
 */
package com.selrirex.jungledualframes.Trending;

public class BirthdayItems {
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
