/*
 * Keeps the parent from taking touches while a gesture on this list moves mostly sideways. It
 * works in raw screen coordinates: a down claims the gesture, and each move compares the distance
 * travelled on each axis since the previous event.
 */
package com.garnevio.xiangyue.rmbasecomponent.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BetterRecyclerView extends RecyclerView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public int lastX = -1;
    public int lastY = -1;
    public BetterRecyclerView(Context context) {
        super(context);
    }

    public BetterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 10204, new Class[]{MotionEvent.class}, Boolean.class);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int dealtX = 0;
        int dealtY = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture at once so the parent cannot intercept before the first move
                // is measured.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                dealtX += Math.abs(x - lastX);
                dealtY += Math.abs(y - lastY);

                // Ties count as horizontal; e.g. a move from (100,200) to (106,203) gives 6
                // against 3, so the parent stays blocked, while (100,200) to (102,210) releases
                // it.
                if ((dealtX >= dealtY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = x;
                lastY = y;

                break;

        }
        return super.dispatchTouchEvent(event);
    }
}
