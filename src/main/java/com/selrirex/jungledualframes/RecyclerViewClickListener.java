/*
 * Callback contract for a tap or a long press on a list item at a given position.
 */
package com.selrirex.jungledualframes;

import android.view.View;

public interface RecyclerViewClickListener {

    public void onClick(View view, int position);

    public void onLongClick(View view, int position);
}
