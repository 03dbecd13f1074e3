/*
 * Image view for grid cells; its three constructors only pass their arguments on to
 * AppCompatImageView.
 */
package com.selrirex.jungledualframes.CameraApp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GridViewItem extends AppCompatImageView {

	public GridViewItem(Context context) {
		super(context);
	}

	public GridViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring the height under the width's spec means a cell given an exact width gets the
		// same height, making it square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);

	}

}
