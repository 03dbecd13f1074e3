/*
 * Mutable holder for one trending entry: its display name, a category code that selects the editor
 * activity, a sample image path for the grid and a frame image path handed over on tap. Every
 * field starts as "", so getters return non-null unless a setter is given null.
 */
package com.selrirex.jungledualframes.Trending;

public class TrendingItems {
    String str_TrendName="";
    String str_TrenCat="";
    String str_TrendSamplePath="";
    String str_TrendImagePath="";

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

    public String getStr_TrenCat() {
        return str_TrenCat;
    }


    public void setStr_TrenCat(String str_TrenCat) {
        this.str_TrenCat = str_TrenCat;
    }




    public String getStr_TrendName() {
        return str_TrendName;
    }
    public void setStr_TrendName(String str_TrendName) {
        this.str_TrendName = str_TrendName;
    }
}
