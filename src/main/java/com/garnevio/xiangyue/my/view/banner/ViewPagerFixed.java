/*
 * A ViewPager that can be locked so that swipes neither turn its pages nor are taken from its
 * child views.
 */
package com.garnevio.xiangyue.my.view.banner;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose swiping can be switched off (setNoScroll). */
public class ViewPagerFixed extends ViewPager {

    private boolean noScroll;

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the pager is locked, returning false leaves the touch unhandled, so the page does
        // not change.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the pager is locked, it does not intercept gestures, so they go on to its
        // children.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
