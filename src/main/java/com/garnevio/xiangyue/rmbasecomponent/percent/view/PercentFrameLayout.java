/*
 * Works like a FrameLayout whose children can carry percentage layout info, parsed from their XML
 * attributes by PercentLayoutHelper. During inflation, generateLayoutParams turns each child's
 * attributes into PercentFrameLayoutParams. On each measure pass, the helper adjusts the children
 * before the normal frame measure runs. Both overridden methods first let a Robust patch replace
 * them.
 */
package com.garnevio.xiangyue.rmbasecomponent.percent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.component.layout.percent.provider.PercentLayoutInfoProvider;
import app.base.component.layout.percent.info.PercentLayoutInfo;
import app.base.component.layout.percent.helper.PercentLayoutHelper;

/**
 * A frame layout with percentage-based dimensions
 * {@link FrameLayout}
 */
public class PercentFrameLayout extends FrameLayout {
    /**
     * Robust patch hook: while it is null, PatchProxy reports the call unsupported and the code
     * below runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public PercentFrameLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Inflation from XML calls this constructor, and it is the only one of the three that calls
     * checkPercentSupport.
     */
    public PercentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        PercentLayoutHelper.checkPercentSupport(context);
    }

    public PercentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public PercentFrameLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Robust hotfix dispatch
        PatchProxyResult result = PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 10240,
                new Class[]{AttributeSet.class}, PercentFrameLayoutParams.class);
        // A patch handled the call, so its params are returned instead of those built below.
        if (result.isSupported) {
            return (PercentFrameLayoutParams) result.result;
        }
        // Parsing the child's percent attributes here means every child inflated into this layout
        // carries its percent info.
        return new PercentFrameLayoutParams(getContext(), attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Robust hotfix dispatch
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 10241,
                new Class[]{Integer.class, Integer.class}, Void.class).isSupported) {
            // The patch replaced the whole measure, so neither the adjustment nor super.onMeasure
            // runs.
            return;
        }
        // Must come before super.onMeasure so that the frame measure sees whatever the helper
        // changed in the children.
        PercentLayoutHelper.adjustChildren(this);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * LayoutParams for {@link PercentFrameLayout}.
     */
    public static class PercentFrameLayoutParams extends FrameLayout.LayoutParams
            implements PercentLayoutInfoProvider {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Percent info parsed from XML, returned as is by getLayoutInfo; it stays null for params
         * built from width and height alone.
         */
        public PercentLayoutInfo mPercentLayoutInfo;

        public PercentFrameLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            mPercentLayoutInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        public PercentFrameLayoutParams(int width, int height) {
            super(width, height);
        }

        @Override
        public PercentLayoutInfo getLayoutInfo() {
            return mPercentLayoutInfo;
        }
    }
}
