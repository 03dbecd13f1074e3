/*
 * An AppCompatTextView with no added behaviour and only the constructor that layout inflation
 * calls.
 */
package com.selrirex.jungledualframes.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The label of the editors' tabs.
 */
public class NewCstmTV extends AppCompatTextView {

    public NewCstmTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
