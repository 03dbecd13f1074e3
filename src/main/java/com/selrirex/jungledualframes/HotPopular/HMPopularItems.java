/*
 * Holds two image link strings for one popular-grid entry, both defaulting to an empty string;
 * HMPopularAdapter reads only the effect link.
 */
package com.selrirex.jungledualframes.HotPopular;

public class HMPopularItems {

    String str_imgEffectLink = "";
    String str_imgRealLink ="";

    public String getStr_imgEffectLink() {
        return str_imgEffectLink;
    }

    public void setStr_imgEffectLink(String str_imgEffectLink) {
        this.str_imgEffectLink = str_imgEffectLink;
    }

    public String getStr_imgRealLink() {
        return str_imgRealLink;
    }

    public void setStr_imgRealLink(String str_imgRealLink) {
        this.str_imgRealLink = str_imgRealLink;
    }
}
