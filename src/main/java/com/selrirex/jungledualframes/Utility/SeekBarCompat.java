/*
 * A seek bar built from XML whose maximum defaults to ALPHA_STEPS when the layout sets none.
 */
package com.selrirex.jungledualframes.Utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * SeekBar for the overlay alpha slider (R.id.alpha_Seekbar), inflated from XML. Progress counts
 * alpha steps of 0.1, so when the layout gives no android:max the range is 0..10.
 */
public class SeekBarCompat extends AppCompatSeekBar {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int ALPHA_STEPS = 10;

    public SeekBarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a max in the android namespace counts. When the layout sets one, such as
        // android:max="100", the superclass has already applied it and it is kept.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "max") == null) {
            setMax(ALPHA_STEPS);
        }
    }
}
