/*
 * Holds two path strings for one single-frame row: the sample path that SingleAdapter shows as a
 * thumbnail and the image path it passes on when the row is tapped.
 */
package com.selrirex.jungledualframes.Trending;

public class SingleItems {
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
