/*
 * A single Runnable posted on a main-thread Handler turns the pages: startAutoScroll queues it
 * after the given delay, and each run turns one page and posts itself again. The autoScrolling
 * flag is the shared switch. stopAutoScroll, a touch-down when that is enabled, and detaching from
 * the window all clear the flag and drop the pending run. Swiping is blocked separately, because
 * the pager itself refuses to handle touches.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off and which can turn its pages by itself: after a
 * first delay, one page every interval, from the last back to the first when it cycles; a touch
 * stops the turning when so set.
 */
public class BYNonSwipeableAndAutoViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean swipeEnabled = false;
    private boolean cycle = false;
    private boolean stopScrollWhenTouch = false;
    private long interval = 3000;
    private boolean autoScrolling = false;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // A run left over after a stop, or one with no pages to turn, ends the chain without
            // posting again.
            if (!autoScrolling || getAdapter() == null || getAdapter().getCount() == 0) {
                return;
            }
            int next = getCurrentItem() + 1;
            // Past the last page: with 3 pages and page 2 showing, next is 3, which wraps to 0
            // when cycling; otherwise the turning stops until startAutoScroll is called again.
            if (next >= getAdapter().getCount()) {
                if (!cycle) {
                    autoScrolling = false;
                    return;
                }
                next = 0;
            }
            setCurrentItem(next, true);
            // interval is read on each run, so setInterval takes effect from the next turn.
            handler.postDelayed(this, interval);
        }
    };

    public BYNonSwipeableAndAutoViewPager(Context context) {
        super(context);
    }

    public BYNonSwipeableAndAutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll(int delayTimeInMills) {
        autoScrolling = true;
        // Dropping a pending run first keeps repeated starts from running two chains at once.
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, delayTimeInMills);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(turnPage);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off, the pager neither intercepts nor handles touches, so they are left to
        // its pages' views.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
