/*
 * A RecyclerView that negotiates touch ownership with its parent and reports each decision to an
 * optional listener. dispatchTouchEvent claims the gesture on down, releases it on up or cancel,
 * and during a move keeps it only while the drag is mostly horizontal and the list can still
 * scroll forward; a missing or empty adapter releases it. Every decision goes through
 * setDisallowIntercept, which updates the parent and then notifies disallowListener.
 */
package com.garnevio.xiangyue.rmbasecomponent.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.annotation.Nullable;

public class GlowRecyclerView extends RecyclerView {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 按下的X轴
     */
    public float downX;
    /**
     * 按下的y轴
     */
    public float downY;

    /**
     * 拖动
     */
    public boolean dragging = false;

    /**
     * Optional; receives the same flag each time this view asks its parent to allow or block
     * interception.
     */
    public OnRequestDisallowInterceptTouchEventListener disallowListener;


    public GlowRecyclerView(Context context) {
        super(context);
    }

    public GlowRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GlowRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(dxConsumed), new Integer(dyConsumed), new Integer(dxUnconsumed), new Integer(dyUnconsumed), offsetInWindow}, this, changeQuickRedirect, false, 9971, new Class[]{Integer.class, Integer.class, Integer.class, Integer.class, int[].class}, Boolean.class);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // The parent chain still receives the scroll distances, but this method reports false to
        // its caller whatever the base call returned.
        super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
        return false;

    }

    private void setDisallowIntercept(boolean disallowIntercept) {
        if (PatchProxy.proxy(new Object[]{new Boolean(disallowIntercept)}, this, changeQuickRedirect, false, 9972, new Class[]{Boolean.class}, Void.class).isSupported) {
            return;
        }
        ViewParent viewParent = getParent();
        // A detached view has no parent, yet the listener is still notified.
        if (null != viewParent) {
            viewParent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
        if (null != disallowListener) {
            disallowListener.onRequestDisallowInterceptTouchEvent(this, disallowIntercept);
        }
    }

    public void setOnRequestDisallowInterceptTouchEventListener(OnRequestDisallowInterceptTouchEventListener listener) {
        this.disallowListener = listener;
    }

    public interface OnRequestDisallowInterceptTouchEventListener {
        void onRequestDisallowInterceptTouchEvent(GlowRecyclerView view, boolean disallowIntercept);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean result;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 9973, new Class[]{MotionEvent.class}, Boolean.class);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        try {
            // Without a parent there is nothing to negotiate, so the event goes straight to the
            // base class.
            if (null == getParent()) {
                return super.dispatchTouchEvent(ev);
            }
            // No items means nothing to scroll, so the parent is left free to take the gesture.
            if (getAdapter() == null || getAdapter().getItemCount() <= 0) {
                setDisallowIntercept(false);
                return super.dispatchTouchEvent(ev);
            }
            float x = ev.getX();
            float y = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setDisallowIntercept(true);
                    dragging = true;
                    downX = x;
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    setDisallowIntercept(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setDisallowIntercept(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // dragging is set on down and not cleared here, so each later move is measured
                    // from the last down point.
                    if (dragging) {
                        int dx = (int) Math.abs(x - downX);
                        int dy = (int) Math.abs(y - downY);
                        // Ties count as horizontal; e.g. dx 30, dy 30 keeps the parent blocked
                        // while the list can scroll further forward, and the same move at the end
                        // of the list releases it.
                        boolean pointX = dx >= dy;
                        if (pointX && canScrollHorizontally(1)) {
                            setDisallowIntercept(true);
                        } else {
                            setDisallowIntercept(false);
                        }
                    }
                    break;
                default:
                    break;
            }
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
