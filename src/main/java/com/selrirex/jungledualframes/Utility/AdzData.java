/*
 * Plain holder for one promoted app. The list code fills it through the setters and the screens
 * read it through the getters, with no validation, and any field left unset stays null.
 */
package com.selrirex.jungledualframes.Utility;

import android.graphics.Bitmap;

/**
 * One promoted app from the ads list: its name, package, store link and banner image.
 */
public class AdzData {
    private String adz_name;
    private String adz_package;
    private String adz_link;
    private String adz_image_url;
    /**
     * Stays null until setAdz_bitmap is called; nothing in this class loads it from adz_image_url.
     */
    private Bitmap adz_bitmap;

    public void setAdz_name(String adz_name) {
        this.adz_name = adz_name;
    }

    public String getAdz_package() {
        return adz_package;
    }

    public void setAdz_package(String adz_package) {
        this.adz_package = adz_package;
    }

    public String getAdz_link() {
        return adz_link;
    }

    public void setAdz_link(String adz_link) {
        this.adz_link = adz_link;
    }

    public String getAdz_image_url() {
        return adz_image_url;
    }

    public void setAdz_image_url(String adz_image_url) {
        this.adz_image_url = adz_image_url;
    }

    public Bitmap getAdz_bitmap() {
        return adz_bitmap;
    }

    public void setAdz_bitmap(Bitmap adz_bitmap) {
        this.adz_bitmap = adz_bitmap;
    }
}
