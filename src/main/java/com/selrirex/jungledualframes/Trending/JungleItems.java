/*
 * Holds one grid entry's two paths: the sample path the adapter loads as a thumbnail and the image
 * path it hands on when tapped, both starting as empty strings.
 */
package com.selrirex.jungledualframes.Trending;

public class JungleItems {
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
