// Stand-in for the Pix image picker (com.fxn.pix), written for this app: the picker's launch options.
package com.fxn.pix;

public class Options {
    private int requestCode;

    public static Options init() {
        return new Options();
    }

    public Options setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** This stand-in has no camera, so there is no camera to face front. */
    public Options setFrontfacing(boolean frontfacing) {
        return this;
    }
}
