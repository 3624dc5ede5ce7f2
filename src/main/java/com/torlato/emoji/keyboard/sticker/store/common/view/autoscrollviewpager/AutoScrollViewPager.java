/*
 * Drives page turns from a self-reposting runnable on a main-thread handler; startAutoScroll arms
 * it, each run turns one page and schedules the next, and stopAutoScroll cancels the pending run,
 * which ends the chain.
 */
package com.torlato.emoji.keyboard.sticker.store.common.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

/**
 * A ViewPager that, while auto scroll runs, turns to the next page every interval and from the
 * last page back to the first.
 */
public class AutoScrollViewPager extends ViewPager {
    /**
     * Three seconds between page turns until setInterval changes it.
     */
    private static final long DEFAULT_INTERVAL = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = DEFAULT_INTERVAL;
    /**
     * Whether the jump from the last page back to the first is animated.
     */
    private boolean borderAnimation = true;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Reposting after the turn reads interval anew each time, which is why a new interval
            // applies from the next turn.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = (adapter != null) ? adapter.getCount() : 0;
        // With no adapter or a single page there is nothing to turn to, but the task keeps
        // rescheduling itself.
        if (count > 1) {
            int next = getCurrentItem() + 1;
            if (next < count) {
                setCurrentItem(next, true);
            } else {
                // Example: 3 pages while on page 2 gives next 3, which is not below 3, so it wraps
                // to page 0.
                setCurrentItem(0, borderAnimation);
            }
        }
    }

    /**
     * Starts, or restarts, the timer; the first page turn comes one interval later.
     */
    public void startAutoScroll() {
        // Clearing first keeps a second start from running two chains at double speed.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }

    /**
     * @param interval time between page turns in milliseconds; used from the next turn on
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }
}
