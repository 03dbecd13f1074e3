// Stand-in for jp.shts StoriesProgressView (not served), written for this app: a row of bars, one
// per story, of which the current one fills over the story's duration on a main-thread timer; a
// full bar moves on to the next story, and the last one ends the stories.
package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class StoriesProgressView extends LinearLayout {
    private static final long TICK = 50L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> fills = new ArrayList<>();
    private final Runnable tick = this::tick;
    private StoriesListener listener;
    private long duration = 2000L;
    private int current = -1;
    /** Time the current story has run, up to the last pause or tick, and when it was resumed. */
    private long elapsed;
    private long resumedAt;
    private boolean running;

    public StoriesProgressView(Context context) { this(context, null); }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesCount(int count) {
        removeAllViews();
        fills.clear();
        int height = Math.max(2, Math.round(2 * getResources().getDisplayMetrics().density));
        for (int i = 0; i < count; i++) {
            FrameLayout bar = new FrameLayout(getContext());
            bar.setBackgroundColor(0x66FFFFFF);
            View fill = new View(getContext());
            fill.setBackgroundColor(Color.WHITE);
            fill.setPivotX(0);
            fill.setScaleX(0);
            bar.addView(fill, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.CENTER_VERTICAL));
            LayoutParams params = new LayoutParams(0, height, 1);
            params.setMargins(height, 0, height, 0);
            addView(bar, params);
            fills.add(fill);
        }
    }

    public void setStoryDuration(long duration) { this.duration = duration; }

    public void setStoriesListener(StoriesListener listener) { this.listener = listener; }

    /** Starts with the story at index; the bars before it show as full. */
    public void startStories(int from) {
        for (int i = 0; i < fills.size(); i++) fills.get(i).setScaleX(i < from ? 1 : 0);
        start(from);
    }

    public void skip() {
        if (current < 0) return;
        fills.get(current).setScaleX(1);
        next();
    }

    public void reverse() {
        if (current < 0) return;
        fills.get(current).setScaleX(0);
        if (current == 0) {
            start(0);
            return;
        }
        fills.get(current - 1).setScaleX(0);
        start(current - 1);
        if (listener != null) listener.onPrev();
    }

    public void pause() {
        if (!running) return;
        elapsed += SystemClock.uptimeMillis() - resumedAt;
        running = false;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (running || current < 0) return;
        running = true;
        resumedAt = SystemClock.uptimeMillis();
        handler.postDelayed(tick, TICK);
    }

    public void destroy() {
        running = false;
        current = -1;
        handler.removeCallbacks(tick);
    }

    private void start(int index) {
        handler.removeCallbacks(tick);
        current = index;
        elapsed = 0;
        running = false;
        resume();
    }

    private void next() {
        if (current + 1 < fills.size()) {
            start(current + 1);
            if (listener != null) listener.onNext();
        } else {
            destroy();
            if (listener != null) listener.onComplete();
        }
    }

    private void tick() {
        if (!running) return;
        long now = SystemClock.uptimeMillis();
        elapsed += now - resumedAt;
        resumedAt = now;
        float progress = Math.min(1f, (float) elapsed / duration);
        fills.get(current).setScaleX(progress);
        if (progress >= 1f) next();
        else handler.postDelayed(tick, TICK);
    }

    public interface StoriesListener {
        void onNext();
        void onPrev();
        void onComplete();
    }
}
