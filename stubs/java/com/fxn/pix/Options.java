// Stand-in for the Pix image picker (com.fxn.pix), written for this app: the picker's launch options.
package com.fxn.pix;

public class Options {
    private int requestCode;
    private boolean frontfacing;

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

    /** Kept for the caller; this stand-in has no camera, so the flag only travels with the Intent. */
    public Options setFrontfacing(boolean frontfacing) {
        this.frontfacing = frontfacing;
        return this;
    }

    public boolean isFrontfacing() {
        return frontfacing;
    }
}
