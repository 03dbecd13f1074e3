/*
 * Holds one feed entry: string fields that default to empty and one flag, _image_Large, that
 * defaults to false. It implements Serializable, so instances can go through standard Java object
 * serialization. FeedAdapter reads only the user image path and the images count: the path decides
 * the download endpoint and file name, and the count becomes the "Clicks" label.
 */
package com.selrirex.jungledualframes.Trending;

import java.io.Serializable;

public class FeedItems implements Serializable {
    String _id = "";

    String _video_path = "";
    String _status = "";
    String _user_id = "";
    /**
     * FeedAdapter uses the last "/" segment of this path as the download file name, and a "Videos"
     * substring in it selects the video endpoint.
     */
    String _user_imgae_path = "";
    String _user_imgae_path_large = "";
    String _frame_imgae_path = "";
    String _frame_type = "";
    String _server_img = "";
    String _updated_date = "";
    /**
     * Stored as text and shown verbatim after "Clicks: ", so it can hold any string, not only
     * digits.
     */
    String _images_count = "";
    /**
     * The only non-string field; it starts false until set_image_Large is called.
     */
    boolean _image_Large = false;

    public String get_user_id() {
        return _user_id;
    }

    public void set_user_id(String _user_id) {
        this._user_id = _user_id;
    }

    public boolean get_image_Large() {
        return _image_Large;
    }

    public void set_image_Large(boolean _image_Large) {
        this._image_Large = _image_Large;
    }

    public String get_images_count() {
        return _images_count;
    }

    public void set_images_count(String _images_count) {
        this._images_count = _images_count;
    }

    public String get_server_img() {
        return _server_img;
    }

    public void set_server_img(String _server_img) {
        this._server_img = _server_img;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_video_path() {
        return _video_path;
    }

    public void set_video_path(String _video_path) {
        this._video_path = _video_path;
    }

    public String get_status() {
        return _status;
    }

    public void set_status(String _status) {
        this._status = _status;
    }

    public String get_user_imgae_path() {
        return _user_imgae_path;
    }

    public void set_user_imgae_path(String _user_imgae_path) {
        this._user_imgae_path = _user_imgae_path;
    }

    public String get_user_imgae_path_large() {
        return _user_imgae_path_large;
    }

    public void set_user_imgae_path_large(String _user_imgae_path_large) {
        this._user_imgae_path_large = _user_imgae_path_large;
    }

    public String get_frame_imgae_path() {
        return _frame_imgae_path;
    }

    public void set_frame_imgae_path(String _frame_imgae_path) {
        this._frame_imgae_path = _frame_imgae_path;
    }

    public String get_frame_type() {
        return _frame_type;
    }

    public void set_frame_type(String _frame_type) {
        this._frame_type = _frame_type;
    }

    public String get_updated_date() {
        return _updated_date;
    }

    public void set_updated_date(String _updated_date) {
        this._updated_date = _updated_date;
    }

}
