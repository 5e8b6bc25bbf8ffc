/*
 * A grid layout manager that tolerates layout failures and scales vertical scrolling. Exceptions
 * from the layout pass are swallowed, vertical scroll requests are multiplied by scaleFactor
 * before the base grid scrolls, and predictive item animations are turned off.
 */
package com.garnevio.xiangyue.rmbasecomponent.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * @Note 防止崩溃
 */
public class SafeGridLayoutManager extends GridLayoutManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Multiplier for vertical scroll distances; 1.0 scrolls exactly as requested.
     */
    public double scaleFactor = 1.0d;

    public SafeGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public SafeGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SafeGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }


    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{recycler, state}, this, changeQuickRedirect, false, 9713, new Class[]{RecyclerView.Recycler.class, RecyclerView.State.class}, Void.class).isSupported) {
            return;
        }
        // Any exception from the base layout pass is dropped without logging and the method
        // returns normally.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
        }
    }


    @Override
    public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(dx), recycler, state}, this, changeQuickRedirect, false, 9714, new Class[]{Integer.class, RecyclerView.Recycler.class, RecyclerView.State.class}, Integer.class);
        if (proxy.isSupported) {
            return ((Number) proxy.result).intValue();
        }

        try {
            int dealt = super.scrollVerticallyBy((int) (scaleFactor * dx), recycler, state);
            // A fully consumed scaled scroll is reported as the unscaled request; e.g. scaleFactor
            // 0.5 and dx 100 ask the base for 50, returning 100 if all 50 moved or 30 if only 30
            // did.
            return dealt == (int) (scaleFactor * dx) ? dx : dealt;
        } catch (Exception e) {
            // A failing scroll is printed and reported as no movement.
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
