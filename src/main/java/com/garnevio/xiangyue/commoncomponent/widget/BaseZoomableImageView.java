package com.garnevio.xiangyue.commoncomponent.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.common.image.gesture.ImageGestureListener;

/**
 * An image view whose bitmap can be zoomed and panned through a matrix: the bitmap is first fitted
 * into the view (the base scale); zoom and pan are kept within the bitmap's edges. Subclasses
 * (MultiTouchZoomableImageView) turn touch gestures into these calls.
 */
public class BaseZoomableImageView extends AppCompatImageView {

    /** What the gestures report back: a tap, a long press, a swipe down (to close). */
    public interface GestureCallback {
        void onTap();

        void onLongClick();

        void onSwipeDown();
    }

    public static final float MAX_SCALE_FACTOR = 4f;

    public Bitmap image;
    public GestureCallback gestureCallback;
    public ViewParent parentView;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] values = new float[9];

    public BaseZoomableImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public BaseZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setImageGestureListener(final ImageGestureListener listener) {
        gestureCallback = listener == null ? null : new GestureCallback() {
            @Override
            public void onTap() {
                listener.onTap();
            }

            @Override
            public void onLongClick() {
                listener.onLongPress();
            }

            @Override
            public void onSwipeDown() {
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        parentView = getParent();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        image = bm;
        super.setImageBitmap(bm);
        suppMatrix.reset();
        fitBase();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fitBase();
        }
    }

    /** Fits the bitmap into the view, centred, keeping its aspect. */
    private void fitBase() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        float vw = getWidth(), vh = getHeight();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
            float s = Math.min(vw / w, vh / h);
            baseMatrix.postScale(s, s);
            baseMatrix.postTranslate((vw - w * s) / 2f, (vh - h * s) / 2f);
        }
        apply();
    }

    private void apply() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
    }

    /** The zoom on top of the fitted bitmap (1 = fitted). */
    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float getBaseScale() {
        return 1f;
    }

    public float getMaxScale() {
        return MAX_SCALE_FACTOR;
    }

    public void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.max(getBaseScale(), Math.min(scale, getMaxScale()));
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        center(true, true, false);
    }

    public void animateZoom(float scale, int durationMs) {
        animateZoomAt(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    public void animateZoomAt(final float scale, final float centerX, final float centerY, float durationMs) {
        final float from = getScale();
        ValueAnimator animator = ValueAnimator.ofFloat(from, scale);
        animator.setDuration((long) durationMs);
        animator.addUpdateListener(a -> zoomTo((Float) a.getAnimatedValue(), centerX, centerY));
        animator.start();
    }

    public void scrollByAnimated(final float dx, final float dy, float durationMs) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration((long) durationMs);
        final float[] done = {0f};
        animator.addUpdateListener(a -> {
            float f = (Float) a.getAnimatedValue();
            panBy(dx * (f - done[0]), dy * (f - done[0]));
            done[0] = f;
            center(true, true, false);
        });
        animator.start();
    }

    public void prepareForPan() {
        if (parentView == null) {
            parentView = getParent();
        }
    }

    public void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        apply();
    }

    /** Whether the zoomed bitmap already touches the left (dx < 0) or right (dx > 0) edge. */
    public boolean isAtHorizontalEdge(float dx) {
        RectF r = bitmapRect();
        if (r == null) {
            return true;
        }
        return dx < 0 ? r.left >= -1f : r.right <= getWidth() + 1f;
    }

    private RectF bitmapRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        displayMatrix.mapRect(r);
        return r;
    }

    /** Moves the bitmap back so that no gap shows at its edges (or centres it when smaller than the view). */
    public void center(boolean horizontal, boolean vertical, boolean animate) {
        RectF r = bitmapRect();
        if (r == null) {
            return;
        }
        float dx = 0, dy = 0, vw = getWidth(), vh = getHeight();
        if (vertical) {
            if (r.height() < vh) {
                dy = (vh - r.height()) / 2f - r.top;
            } else if (r.top > 0) {
                dy = -r.top;
            } else if (r.bottom < vh) {
                dy = vh - r.bottom;
            }
        }
        if (horizontal) {
            if (r.width() < vw) {
                dx = (vw - r.width()) / 2f - r.left;
            } else if (r.left > 0) {
                dx = -r.left;
            } else if (r.right < vw) {
                dx = vw - r.right;
            }
        }
        suppMatrix.postTranslate(dx, dy);
        apply();
    }
}
