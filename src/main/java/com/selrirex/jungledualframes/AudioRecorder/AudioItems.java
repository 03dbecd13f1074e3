/*
 * Holder for one audio entry: a display label (Image), an audio path (AudioPath) and Nocall, a
 * numeric string the adapter parses as a position. The two-argument constructor leaves Nocall
 * null.
 */
package com.selrirex.jungledualframes.AudioRecorder;

public class AudioItems {


    public String getNocall() {
        return Nocall;
    }

    public void setNocall(String nocall) {
        Nocall = nocall;
    }

    String Image,  AudioPath,Nocall;
    public AudioItems() {

    }

    public AudioItems(String image,String audiopath) {
        Image = image;
        AudioPath = audiopath;
    }
    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }


    public String getAudioPath() {
        return AudioPath;
    }

    public void setAudioPath(String audioPath) {
        AudioPath = audioPath;
    }

}
