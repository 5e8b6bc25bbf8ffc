/*
 * Works like a RelativeLayout whose children can carry percentage layout info, parsed from their
 * XML attributes by PercentLayoutHelper. During inflation, generateLayoutParams turns each child's
 * attributes into PercentRelativeLayoutParams, which expose that info through getLayoutInfo. On
 * each measure pass, the helper adjusts the children before RelativeLayout resolves its rules and
 * sizes. Both overridden methods first let a Robust patch replace them.
 */
package com.garnevio.xiangyue.rmbasecomponent.percent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.component.layout.percent.provider.PercentLayoutInfoProvider;
import app.base.component.layout.percent.info.PercentLayoutInfo;
import app.base.component.layout.percent.helper.PercentLayoutHelper;

/**
 * A RelativeLayout which supports percentage-based dimensions.
 * {@link android.widget.RelativeLayout}
 */
public class PercentRelativeLayout extends RelativeLayout {
    /**
     * Robust patch hook: while it is null, PatchProxy reports the call unsupported and the normal
     * code runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public PercentRelativeLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Inflation from XML calls this constructor, and it is the only one of the three that calls
     * checkPercentSupport.
     */
    public PercentRelativeLayout(@NonNull Context context,
                                 @Nullable AttributeSet attrs) {
        super(context, attrs);
        PercentLayoutHelper.checkPercentSupport(context);
    }

    public PercentRelativeLayout(@NonNull Context context,
                                 @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public PercentRelativeLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Robust hotfix dispatch
        PatchProxyResult result = PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 9459,
                new Class[]{AttributeSet.class}, PercentRelativeLayoutParams.class);
        // A patch handled the call, so its params are returned in place of the ones built below.
        if (result.isSupported) {
            return (PercentRelativeLayoutParams) result.result;
        }
        // Percent attributes of each inflated child are parsed here, so children added in code
        // with width and height params have no percent info.
        return new PercentRelativeLayoutParams(getContext(), attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Robust hotfix dispatch
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 9460,
                new Class[]{Integer.class, Integer.class}, Void.class).isSupported) {
            // The patch did the whole measure, so the adjustment and super.onMeasure are both
            // skipped.
            return;
        }
        // Must come before super.onMeasure so that the relative layout's measure sees whatever the
        // helper changed in the children.
        PercentLayoutHelper.adjustChildren(this);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * LayoutParams for {@link PercentRelativeLayout}.
     */
    public static class PercentRelativeLayoutParams
            extends RelativeLayout.LayoutParams implements PercentLayoutInfoProvider {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Percent info parsed from XML attributes; it stays null when the params come from width
         * and height alone.
         */
        public PercentLayoutInfo mPercentLayoutInfo;

        public PercentRelativeLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            mPercentLayoutInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        public PercentRelativeLayoutParams(int width, int height) {
            super(width, height);
        }

        @Override
        public PercentLayoutInfo getLayoutInfo() {
            // Returns the stored info as is, so it can be null.
            return mPercentLayoutInfo;
        }

    }
}
