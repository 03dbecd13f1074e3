/*
 * A second-slot variant that differs only in which Shared flag decides refitting, so the two photo
 * slots keep or refit their framing independently.
 */
package com.selrirex.jungledualframes.Utility;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TouchImageView for the second photo slot. It re-fits while Shared.onMeshureStopTwo is true,
 * which the editors set only while the picker is open for slot two.
 */
public class TouchImageViewTwo extends TouchImageView {

    public TouchImageViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean fitNewPicture() {
        return Shared.onMeshureStopTwo;
    }
}
