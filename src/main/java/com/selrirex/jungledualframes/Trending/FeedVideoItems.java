/*
 * Holds one video feed entry as six string fields, each starting as an empty string, so getters
 * return "" until a setter runs. FeedVideoAdapter reads only the video path, which it sends as the
 * thumbnail filename.
 */
package com.selrirex.jungledualframes.Trending;

import java.io.Serializable;

/**
 * Being Serializable, an instance can be put into a Bundle or Intent as a whole.
 */
public class FeedVideoItems implements Serializable {
    String _id = "";
    String _updated_date = "";

    public String get_user_id() {
        return _user_id;
    }

    public void set_user_id(String _user_id) {
        this._user_id = _user_id;
    }

    public String get_video_path() {
        return _video_path;
    }

    public void set_video_path(String _video_path) {
        this._video_path = _video_path;
    }

    public String get_audio_name() {
        return _audio_name;
    }

    public void set_audio_name(String _audio_name) {
        this._audio_name = _audio_name;
    }

    public String get_status() {
        return _status;
    }

    public void set_status(String _status) {
        this._status = _status;
    }

    String _user_id = "";
    String _video_path = "";
    String _audio_name = "";
    String _status = "";

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_updated_date() {
        return _updated_date;
    }

    public void set_updated_date(String _updated_date) {
        this._updated_date = _updated_date;
    }
}
