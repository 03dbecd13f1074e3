/*
 * Holds one locally defined category. The name, frame count, ID, file link and display ID are
 * strings, and the two image fields are int drawable resource IDs. Despite its str_ prefix,
 * str_CatImagePath is the int that the adapters pass to ImageView.setImageResource. String fields
 * start empty, and both ints start at 0.
 */
package com.selrirex.jungledualframes.Category;

public class CategoryResourceItems {
    String str_CatName = "";
    String str_CatFrameCount = "";
    String str_CatID = "";
    /**
     * Drawable resource ID read by the adapters when binding; it stays 0 until setStr_CatImagePath
     * is called.
     */
    int str_CatImagePath = 0;
    int inapp_str_CatImagePath = 0;
    String str_CatFileLink = "";
    String str_CatDisplayID = "";


    public int getInapp_str_CatImagePath() {
        return inapp_str_CatImagePath;
    }

    public void setInapp_str_CatImagePath(int inapp_str_CatImagePath) {
        this.inapp_str_CatImagePath = inapp_str_CatImagePath;
    }

    public String getStr_CatDisplayID() {
        return str_CatDisplayID;
    }

    public void setStr_CatDisplayID(String str_CatDisplayID) {
        this.str_CatDisplayID = str_CatDisplayID;
    }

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

    public int getStr_CatImagePath() {
        return str_CatImagePath;
    }

    public void setStr_CatImagePath(int str_CatImagePath) {
        this.str_CatImagePath = str_CatImagePath;
    }

    public String getStr_CatFileLink() {
        return str_CatFileLink;
    }

    public void setStr_CatFileLink(String str_CatFileLink) {
        this.str_CatFileLink = str_CatFileLink;
    }

    public String getStr_CatFrameCount() {
        return str_CatFrameCount;
    }

    public void setStr_CatFrameCount(String str_CatFrameCount) {
        this.str_CatFrameCount = str_CatFrameCount;
    }


}
