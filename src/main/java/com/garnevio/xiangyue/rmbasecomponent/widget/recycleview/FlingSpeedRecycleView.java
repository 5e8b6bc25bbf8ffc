/*
 * A RecyclerView whose fling velocities are scaled per axis by adjustable factors before the
 * normal fling runs.
 */
package com.garnevio.xiangyue.rmbasecomponent.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.annotation.Nullable;

public class FlingSpeedRecycleView extends RecyclerView {
    public static ChangeQuickRedirect changeQuickRedirect;


    public FlingSpeedRecycleView(Context context) {
        super(context);
    }

    /**
     * Velocity multipliers; 1.0 leaves flings unchanged, values below 1 slow them and values above
     * 1 speed them.
     */
    public double flingSpeedX = 1.0d;
    public double flingSpeedY = 1.0d;


    public FlingSpeedRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingSpeedRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(velocityX), new Integer(velocityY)}, this, changeQuickRedirect, false, 9824, new Class[]{Integer.class, Integer.class}, Boolean.class);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Each product is truncated toward zero; e.g. velocityX 3001 with flingSpeedX 0.5 becomes
        // 1500, and the base class then decides whether that is still fast enough to fling.
        return super.fling((int) (velocityX * flingSpeedX), (int) (velocityY * flingSpeedY));
    }

    public void setFlingSpeedX(double flingSpeedX) {
        this.flingSpeedX = flingSpeedX;
    }

    public void setFlingSpeedY(double flingSpeedY) {
        this.flingSpeedY = flingSpeedY;
    }


}
