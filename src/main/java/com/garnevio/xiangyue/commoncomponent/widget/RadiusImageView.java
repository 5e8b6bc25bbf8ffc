/*
 * Image view that clips its drawing to a rectangle with a separate radius per corner.
 * readAttributes fills the radii from the RoundCornerImageView attributes, and onLayout caches the
 * view size. onDraw builds the outline from both, clips the canvas, and then lets the image draw
 * inside it. Each corner is a quadratic curve with the real corner as its control point.
 */
package com.garnevio.xiangyue.commoncomponent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.garnevio.xiangyue.commoncomponent.R;

public class RadiusImageView extends androidx.appcompat.widget.AppCompatImageView {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Serves both as the fallback for missing attributes and as the marker for an unset corner.
     */
    public int defaultRadius = 0;
    public int radius;
    public int leftTopRadius;
    public int rightTopRadius;
    public int rightBottomRadius;
    public int leftBottomRadius;
    public float viewWidth;
    public float viewHeight;

    public RadiusImageView(Context context) {
        this(context, null);
        readAttributes(context, null);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(context, attrs);
    }

    public RadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 9190, new Class[]{Context.class, AttributeSet.class}, Void.class).isSupported)
            return;
        // Before API 18, hardware-accelerated canvases do not support clipPath, so the view falls
        // back to software drawing.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);

        radius = ta.getDimensionPixelOffset(R.styleable.RoundCornerImageView_radius, defaultRadius);
        leftTopRadius = ta.getDimensionPixelOffset(R.styleable.RoundCornerImageView_left_top_radius, defaultRadius);
        rightTopRadius = ta.getDimensionPixelOffset(R.styleable.RoundCornerImageView_right_top_radius, defaultRadius);
        rightBottomRadius = ta.getDimensionPixelOffset(R.styleable.RoundCornerImageView_right_bottom_radius, defaultRadius);
        leftBottomRadius = ta.getDimensionPixelOffset(R.styleable.RoundCornerImageView_left_bottom_radius, defaultRadius);

        // A corner still equal to defaultRadius takes the shared radius. With radius 12, an unset
        // left top becomes 12 and a left top of 4 stays 4. An explicit 0 cannot be told apart from
        // unset and also becomes 12.
        if (defaultRadius == leftTopRadius) {
            leftTopRadius = radius;
        }
        if (defaultRadius == rightTopRadius) {
            rightTopRadius = radius;
        }
        if (defaultRadius == rightBottomRadius) {
            rightBottomRadius = radius;
        }
        if (defaultRadius == leftBottomRadius) {
            leftBottomRadius = radius;
        }
        // The TypedArray is recycled only after all five values are read.
        ta.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 9192, new Class[]{Canvas.class}, Void.class).isSupported)
            return;
        // The width must fit the larger left radius plus the larger right radius, and the height
        // the larger top plus the larger bottom. With corners lt 10, rt 20, rb 30 and lb 5,
        // clipping needs a width of at least 40 and a height over 50.
        int maxTopRadius = Math.max(leftTopRadius, leftBottomRadius) + Math.max(rightTopRadius, rightBottomRadius);
        int maxBottomRadius = Math.max(leftTopRadius, rightTopRadius) + Math.max(leftBottomRadius, rightBottomRadius);

        if (viewWidth >= maxTopRadius && viewHeight > maxBottomRadius) {
            Path path = new Path();
            // The outline runs clockwise from the end of the top-left curve and closes back there.
            path.moveTo(leftTopRadius, 0);
            path.lineTo(viewWidth - rightTopRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, rightTopRadius);
            path.lineTo(viewWidth, viewHeight - rightBottomRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - rightBottomRadius, viewHeight);
            path.lineTo(leftBottomRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - leftBottomRadius);
            path.lineTo(0, leftTopRadius);
            path.quadTo(0, 0, leftTopRadius, 0);
            // The clip is rebuilt on every draw; when the size is too small for the radii, the
            // image draws unclipped.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(new Object[]{changed, left, top, right, bottom}, this, changeQuickRedirect, false, 9191, new Class[]{Boolean.class, Integer.class, Integer.class, Integer.class, Integer.class}, Void.class).isSupported)
            return;
        super.onLayout(changed, left, top, right, bottom);
        // Both stay 0 until the first layout, so with non-negative radii onDraw skips clipping
        // until then.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }


}
