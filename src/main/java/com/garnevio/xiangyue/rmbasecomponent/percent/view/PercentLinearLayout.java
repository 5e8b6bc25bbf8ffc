/*
 * Works like a LinearLayout whose children can carry percentage layout info, parsed from their XML
 * attributes by PercentLayoutHelper. During inflation, generateLayoutParams turns each child's
 * attributes into PercentLinearLayoutParams. On each measure pass, the helper adjusts the children
 * before the normal linear measure runs. Both overridden methods first let a Robust patch replace
 * them.
 */
package com.garnevio.xiangyue.rmbasecomponent.percent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.annotation.Nullable;

import app.base.component.layout.percent.provider.PercentLayoutInfoProvider;
import app.base.component.layout.percent.info.PercentLayoutInfo;
import app.base.component.layout.percent.helper.PercentLayoutHelper;

/**
 * A linear layout that supports percentage based dimensions on the children
 */
public class PercentLinearLayout extends LinearLayout {
    /**
     * Robust patch hook: while it is null, PatchProxy reports the call unsupported and the normal
     * code runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public PercentLinearLayout(Context context) {
        super(context);
    }

    /**
     * Inflation from XML calls this constructor, and it is the only one of the three that calls
     * checkPercentSupport.
     */
    public PercentLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        PercentLayoutHelper.checkPercentSupport(context);
    }

    public PercentLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public PercentLinearLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Robust hotfix dispatch
        PatchProxyResult result = PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 10247,
                new Class[]{AttributeSet.class}, PercentLinearLayoutParams.class);
        // A patch handled the call, so its params are returned unchanged.
        if (result.isSupported) {
            return (PercentLinearLayoutParams) result.result;
        }
        // Building the params from attrs lets each inflated child's percent attributes reach the
        // helper.
        return new PercentLinearLayoutParams(getContext(), attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Robust hotfix dispatch
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 10246,
                new Class[]{Integer.class, Integer.class}, Void.class).isSupported) {
            // The patch did the whole measure, so the adjustment and super.onMeasure are both
            // skipped.
            return;
        }
        // Must come before super.onMeasure so that the linear pass, including weight distribution,
        // measures the children after the helper has changed them.
        PercentLayoutHelper.adjustChildren(this);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Layout parameters for the PercentLinearLayout
     */
    public static class PercentLinearLayoutParams extends LinearLayout.LayoutParams
            implements PercentLayoutInfoProvider {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Set only by the attribute constructor; the width, height and weight constructors leave
         * it null.
         */
        public PercentLayoutInfo mPercentLayoutInfo;

        public PercentLinearLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            mPercentLayoutInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        public PercentLinearLayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Keeps LinearLayout's weight but carries no percent info.
         */
        public PercentLinearLayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        @Override
        public PercentLayoutInfo getLayoutInfo() {
            return mPercentLayoutInfo;
        }

    }
}
