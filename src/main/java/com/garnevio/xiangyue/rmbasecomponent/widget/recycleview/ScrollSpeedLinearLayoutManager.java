/*
 * A LinearLayoutManager whose smoothScrollToPosition runs a LinearSmoothScroller with an
 * adjustable per-pixel scroll time, taken from the speed field, so that programmatic smooth
 * scrolls can be slowed down. Each method first passes its arguments to PatchProxy with
 * changeQuickRedirect. When the result reports isSupported, the method returns early, or returns
 * that result, instead of running its own body.
 */
package com.garnevio.xiangyue.rmbasecomponent.widget.recycleview;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 可以拖慢recyclerview的滚动速度的LinearLayoutManager
 */

public class ScrollSpeedLinearLayoutManager extends SafeLinearLayoutManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Kept only so that setSpeed can read the display density.
     */
    public Context context;

    /**
     * 拖动的倍率，此值越大，拖动滚动速度越低
     */
    public float speed = 0.03F;

    public ScrollSpeedLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public ScrollSpeedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;

    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (PatchProxy.proxy(new Object[]{recyclerView, state, new Integer(position)},
                this, changeQuickRedirect, false, 10469, new Class[]{RecyclerView.class, RecyclerView.State.class,
                Integer.class}, Void.class).isSupported) {
            return;
        }
        // A new scroller is built on each call, so a speed change takes effect on the next smooth
        // scroll; the scroll direction comes from this layout manager's own
        // computeScrollVectorForPosition.
        LinearSmoothScroller s = new LinearSmoothScroller(recyclerView.getContext()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(targetPosition)}, this,
                        changeQuickRedirect, false, 10295, new Class[]{Integer.class}, PointF.class);
                if (result.isSupported) {
                    return (PointF) result.result;
                }
                return ScrollSpeedLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{displayMetrics}, this, changeQuickRedirect,
                        false, 10296, new Class[]{DisplayMetrics.class}, Float.class);
                if (result.isSupported) {
                    return ((Number) result.result).floatValue();
                }
                // Milliseconds spent per pixel are speed divided by density, so the default 0.03
                // on a density of 3 gives 0.01 ms per pixel.
                return speed / displayMetrics.density;
            }
        };
        s.setTargetPosition(position);
        // A position of -1 still sets the target but never starts the scroll.
        if (position != -1) {
            startSmoothScroll(s);
        }
    }


    public void setSpeed(float speed) {
        if (PatchProxy.proxy(new Object[]{new Float(speed)}, this, changeQuickRedirect, false, 10470,
                new Class[]{Float.class}, Void.class).isSupported) {
            return;
        }
        // The value is multiplied by density here because calculateSpeedPerPixel divides by it
        // again, so the value passed in ends up as milliseconds per pixel: setSpeed(0.5) at
        // density 3 stores 1.5 and yields 0.5 ms per pixel.
        this.speed = speed * context.getResources().getDisplayMetrics().density;
    }


}
