/*
 * A RecyclerView that takes over horizontal drags from its parent once they pass the system touch
 * slop. onInterceptTouchEvent leaves the parent free on down, up and cancel and records the down
 * point; a move that is mostly sideways, beyond touchSlop and able to scroll forward blocks the
 * parent and intercepts the gesture here.
 */
package com.garnevio.xiangyue.rmbasecomponent.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.annotation.Nullable;

public class HorizontalRecyclerView extends RecyclerView {
    public static ChangeQuickRedirect changeQuickRedirect;
    //按下的X轴
    public float downX;
    //按下的y轴
    public float downY;
    //拖动
    public boolean dragging = false;
    /**
     * System touch slop in pixels, read in every constructor; a horizontal distance not above this
     * never triggers the takeover.
     */
    public int touchSlop;

    public HorizontalRecyclerView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 9886, new Class[]{MotionEvent.class}, Boolean.class);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        ViewParent viewParent = getParent();
        if (null == viewParent) {
            return super.onInterceptTouchEvent(event);
        }
        // With no items the parent is released and the base interception rules apply.
        if (getAdapter() == null || getAdapter().getItemCount() <= 0) {
            viewParent.requestDisallowInterceptTouchEvent(false);
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                downX = event.getX();
                downY = event.getY();
                viewParent.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                viewParent.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                viewParent.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int dx = (int) Math.abs(event.getX() - downX);
                    int dy = (int) Math.abs(event.getY() - downY);
                    // Measured from the down point; e.g. with touchSlop 8, dx 12 and dy 5
                    // intercepts when the list can scroll forward, while dx 8 does not, because
                    // the slop must be exceeded.
                    boolean pointX = dx > touchSlop && dx >= dy;
                    if (pointX && canScrollHorizontally(1)) {
                        // Returning true makes this view take the rest of the gesture, and the
                        // parent is blocked from reclaiming it.
                        viewParent.requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
