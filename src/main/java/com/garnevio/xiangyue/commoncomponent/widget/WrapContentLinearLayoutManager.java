/*
 * A LinearLayoutManager whose layout pass catches any Exception thrown by the base implementation.
 * It prints the stack trace and logs an error under the tag "KK" instead of letting the exception
 * propagate. All other behaviour is inherited unchanged.
 */
package com.garnevio.xiangyue.commoncomponent.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.IkLog;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If this throws, the layout pass is abandoned at the point of failure and the call
            // returns normally.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
            IkLog.logError("KK", "LinearLayoutManager onLayoutChildren \u5f02\u5e38");
        }
    }
}
