/*
 * Arranges children in rows from left to right, starting a new row whenever the next child plus
 * the right padding would pass the width. onMeasure measures each visible child and runs the
 * wrapping pass to get the total height; onLayout repeats the same pass with those measured sizes
 * to place the children, so both must keep the same rule. Spacing is stored as a float and
 * truncated to int when added to positions.
 */
package com.garnevio.xiangyue.rmbasecomponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FlowLayout extends ViewGroup {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Gap after each child in a row; the setters below do not request a new measure or layout, so
     * set it before those passes run.
     */
    public float horizontalSpacing;
    public float verticalSpacing;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        Object[] objArr = {Boolean.valueOf(changed), Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(r), Integer.valueOf(b)};
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 9957, new Class[]{Boolean.class, Integer.class, Integer.class, Integer.class, Integer.class}, Void.class).isSupported) {
            return;
        }
        int width = r - l;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int childCount = getChildCount();
        int y = paddingTop;
        int lineHeight = 0;
        int x = paddingLeft;
        int i = 0;
        while (i < childCount) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != 8) {
                int measuredWidth = childAt.getMeasuredWidth();
                int measuredHeight = childAt.getMeasuredHeight();
                // 超出宽度时换行
                if ((x + measuredWidth) + paddingRight > width) {
                    // The next row starts below the tallest child of the current row plus the
                    // vertical spacing.
                    y = (int) (y + (this.verticalSpacing + lineHeight));
                    x = paddingLeft;
                    lineHeight = measuredHeight;
                }
                lineHeight = Math.max(measuredHeight, lineHeight);
                childAt.layout(x, y, x + measuredWidth, measuredHeight + y);
                x = (int) (x + (measuredWidth + this.horizontalSpacing));
            }
            i++;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Object[] objArr = {Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)};
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 9956, new Class[]{Integer.class, Integer.class}, Void.class).isSupported) {
            return;
        }
        // Width comes from the spec alone, not from the children; with an EXACTLY spec it is the
        // spec size.
        int width = ViewGroup.resolveSize(0, widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int childCount = getChildCount();
        int x = paddingLeft;
        int y = paddingTop;
        int lineHeight = 0;
        int i = 0;
        while (i < childCount) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() == View.GONE) {
                i++;
                continue;
            }
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            // Only the padding is subtracted here, not the spacing, so a child may take the whole
            // inner width.
            childAt.measure(ViewGroup.getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, layoutParams.width),
                    ViewGroup.getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, layoutParams.height));
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // 超出宽度时换行
            if ((x + measuredWidth) + paddingRight > width) {
                y = (int) (y + (this.verticalSpacing + lineHeight));
                // The wrapped child counts as placed at the row start, so x already points past it
                // and its spacing.
                x = (int) (paddingLeft + (measuredWidth + this.horizontalSpacing));
                lineHeight = measuredHeight;
            } else {
                x = (int) (x + (measuredWidth + this.horizontalSpacing));
            }
            lineHeight = Math.max(measuredHeight, lineHeight);
            i++;
        }
        // Height is the top of the last row plus that row's tallest child and the bottom padding,
        // then reconciled with the height spec.
        setMeasuredDimension(width, ViewGroup.resolveSize(y + lineHeight + paddingBottom, heightMeasureSpec));
    }

    public void setHorizontalSpacing(float horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(float verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }
}
