/*
 * Sizes the children of a layout as fractions of the screen, not of the parent.
 * getPercentLayoutInfo parses a child's percent attributes when its layout params are created, and
 * adjustChildren later reads them back through PercentLayoutInfoProvider and overwrites the
 * params' width and height before measuring. The screen size sits in static fields shared by every
 * layout, read on the first adjustChildren or by checkPercentSupport, and not refreshed afterwards
 * unless checkPercentSupport runs again.
 */
package app.base.component.layout.percent.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.garnevio.xiangyue.R;

import app.base.component.layout.percent.info.PercentLayoutInfo;
import app.base.component.layout.percent.provider.PercentLayoutInfoProvider;

/**
 * Sizes the children of the percent layouts from their layout_widthPercent / layout_heightPercent
 * attributes, as fractions of the screen.
 */
public class PercentLayoutHelper {
    /**
     * Zero means not read yet; adjustChildren uses that to trigger the first read.
     */
    private static int screenWidth;
    private static int screenHeight;

    /** Reads the screen size the percentages refer to. */
    public static void checkPercentSupport(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /** The child's percent attributes, or null when it sets none. */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PercentLayout_Layout);
        try {
            // With base and pbase both 1, "50%" and "50%p" both give 0.5; the -1 default marks an
            // absent attribute.
            float width = array.getFraction(R.styleable.PercentLayout_Layout_layout_widthPercent, 1, 1, -1f);
            float height = array.getFraction(R.styleable.PercentLayout_Layout_layout_heightPercent, 1, 1, -1f);
            // Null only when both sides are absent, so adjustChildren skips such children at once.
            if (width < 0 && height < 0) {
                return null;
            }
            PercentLayoutInfo info = new PercentLayoutInfo();
            info.widthPercent = width;
            info.heightPercent = height;
            return info;
        } finally {
            // Recycled in finally so the array goes back even when parsing throws.
            array.recycle();
        }
    }

    /** Sets each child's width and height from its percentages before the layout measures it. */
    public static void adjustChildren(ViewGroup parent) {
        // If the display reports a width of 0, the size is read again on every pass.
        if (screenWidth == 0) {
            checkPercentSupport(parent.getContext());
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Children whose params do not implement the provider keep the sizes they were given.
            if (!(params instanceof PercentLayoutInfoProvider)) {
                continue;
            }
            PercentLayoutInfo info = ((PercentLayoutInfoProvider) params).getLayoutInfo();
            if (info == null) {
                continue;
            }
            if (info.widthPercent >= 0) {
                // Screen width 1080 and 0.5 give 540; a fraction of 0 gives width 0, since only
                // negatives are skipped.
                params.width = Math.round(screenWidth * info.widthPercent);
            }
            if (info.heightPercent >= 0) {
                params.height = Math.round(screenHeight * info.heightPercent);
            }
        }
    }
}
