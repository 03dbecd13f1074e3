/*
 * Holds one garden wallpaper as two path strings, both starting empty: the sample path that
 * GardenAdapter shows in the grid and the image path it hands on to the editor when the row is
 * tapped.
 */
package com.selrirex.jungledualframes.Trending;

public class GardenItems {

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
