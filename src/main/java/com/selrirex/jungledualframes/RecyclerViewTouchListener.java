/*
 * Uses a GestureDetector to classify the RecyclerView's touch stream. onInterceptTouchEvent feeds
 * it every event and reports a completed single tap on the child under the finger. The detector's
 * own onLongPress callback finds the child for a long press. Both paths look up the adapter
 * position and skip a child whose position is NO_POSITION.
 */
package com.selrirex.jungledualframes;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on RecyclerView items into RecyclerViewClickListener calls with the
 * touched child and its adapter position. The adapters have no click wiring of their own.
 */
public class RecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    /**
     * May be null, in which case neither taps nor long presses call anything.
     */
    private final RecyclerViewClickListener clickListener;

    public RecyclerViewTouchListener(Context context, final RecyclerView recyclerView,
                                     final RecyclerViewClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tap itself is handled in onInterceptTouchEvent, where the child is known.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The long-press callback gets no child, so the child is found again from the
                // press coordinates, which can be null over empty space.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        clickListener.onLongClick(child, position);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Every event goes to the detector so it sees whole gestures, including the long-press
        // timing; it returns true only for the event that ends a single tap.
        boolean singleTap = gestureDetector.onTouchEvent(e);
        // The child is looked up on every event but used only for the tap, at the point where the
        // finger lifts.
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (singleTap && child != null && clickListener != null) {
            int position = rv.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                clickListener.onClick(child, position);
            }
        }
        // Never intercepts, so scrolling and the children's own touch handling keep working.
        return false;
    }

    /**
     * Left empty: RecyclerView routes events here only after onInterceptTouchEvent returns true,
     * which it never does.
     */
    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
