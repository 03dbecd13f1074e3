/*
 * Holds a name and an ID string for one top-bar category; both start as empty strings, so the
 * getters return "" until set.
 */
package com.selrirex.jungledualframes.Category;

public class TopBarItems {

    String str_CatName = "";
    String str_CatID = "";

    public String getStr_CatID() {
        return str_CatID;
    }

    public void setStr_CatID(String str_CatID) {
        this.str_CatID = str_CatID;
    }

    public String getStr_CatName() {
        return str_CatName;
    }

    public void setStr_CatName(String str_CatName) {
        this.str_CatName = str_CatName;
    }

}
