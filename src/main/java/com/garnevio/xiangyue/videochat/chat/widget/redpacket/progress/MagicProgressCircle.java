/*
 * Draws a circular progress ring: the ring is in the default color, with a sweep gradient from the
 * start color to an interpolated current color over the completed fraction. Two small half-discs,
 * one at the top and one at the progress end, form its rounded caps. initAttributes reads the XML
 * attributes and builds the paints and the color and position arrays once; the setters rewrite
 * those arrays in place and invalidate. onMeasure places the cap bounds, and onDraw derives
 * everything else from percent. Animated changes go through a SmoothHandler, created on first use
 * and holding this view weakly as its ProgressController.
 */
package com.garnevio.xiangyue.videochat.chat.widget.redpacket.progress;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.videochat.R;

import app.progress.api.ProgressController;
import app.core.base.chat.widget.redpacket.progress.api.SmoothHandler;

import java.lang.ref.WeakReference;

public class MagicProgressCircle extends View implements ProgressController {

    public Paint strokePaint;
    /**
     * A strokeWidth-sized square at the top centre, recomputed in onMeasure; both caps are drawn
     * as half-discs inside it.
     */
    public final RectF arcBounds = new RectF();

    /**
     * Progress fraction: -1 unless an attribute or setPercent sets it (0.6 in the layout editor);
     * setPercent keeps it within 0 to 1.
     */
    public float percent;
    /**
     * When true and percent is exactly 1, the end cap is drawn and the start cap is not; otherwise
     * the start cap is drawn last, over the end cap.
     */
    public boolean footOverHead;
    /**
     * Color at the progress end, interpolated from start to end by percent on each partial draw
     * and set to endColor at 1; the end cap is painted with it.
     */
    public int currentColor;
    public Paint headPaint;
    public Paint progressPaint;
    public SmoothHandler smoothHandler;

    public int[] gradientColors;
    public float[] gradientPositions;

    public int defaultColor;
    public int[] defaultGradientColors;
    public float[] defaultGradientPositions;

    public int endColor;
    public int[] endGradientColors;

    public int startColor;
    /**
     * The start color's RGB channels and the per-channel difference to the end color, cached by
     * updateColorDeltas; the deltas range from -255 to 255.
     */
    public int startRed, startGreen, startBlue;
    public int deltaRed, deltaBlue, deltaGreen;

    public int strokeWidth;

    public MagicProgressCircle(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public MagicProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MagicProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MagicProgressCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }



	private void updateCurrentColor(float percent) {
		// Linear blend per channel: with startRed 0, deltaRed 200 and percent 0.5, r is 100; alpha
		// is forced to opaque, and the start and end alphas are ignored.
		int r = (int) (deltaRed * percent + startRed);
		int g = (int) (deltaGreen * percent + startGreen);
		int b = (int) (deltaBlue * percent + startBlue);
		currentColor = 0xFF000000 + (r << 16) + (g << 8) + b;
	}


    private void initAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 496, new Class[]{Context.class, AttributeSet.class}, Void.class).isSupported) {
            return;
        }
        if (isInEditMode()) {
            percent = 0.6f;
        } else {
            // A value of -1 falls into onDraw's last branch, so a view that is never set shows a
            // plain ring in the default color.
            percent = -1;
        }

        // default stroke width is 18dp
        int autoSize = (int) (18 * getResources().getDisplayMetrics().density + 0.5f);
        // autoSize rounds 18dp to the nearest pixel (at density 2.75, 18 × 2.75 + 0.5 = 50); an
        // attribute may override it below.
        strokeWidth = autoSize;


        if (context != null && attrs != null) {
            TypedArray a = null;
            try {
                a = context.obtainStyledAttributes(attrs, R.styleable.MagicProgressCircle);
                percent = a.getFloat(R.styleable.MagicProgressCircle_mpc_percent, percent);
                strokeWidth = (int) a.getDimension(R.styleable.MagicProgressCircle_mpc_stroke_width, autoSize);
                // Start and end default to the same color resource, so unless both attributes are
                // given the deltas are zero and the arc is a single color.
                startColor = a.getColor(R.styleable.MagicProgressCircle_mpc_start_color, getResources().getColor(R.color.color_main));
                endColor = a.getColor(R.styleable.MagicProgressCircle_mpc_end_color, getResources().getColor(R.color.color_main));
                defaultColor = a.getColor(R.styleable.MagicProgressCircle_mpc_default_color, getResources().getColor(R.color.color_D9D9D9));
                footOverHead = a.getBoolean(R.styleable.MagicProgressCircle_mpc_foot_over_head, false);
            } finally {
                // Recycled in finally so the TypedArray is released even if reading an attribute
                // throws.
                if (a != null) {
                    a.recycle();
                }
            }
        } else {
            startColor = getResources().getColor(R.color.color_main);
            endColor = getResources().getColor(R.color.color_main);
            defaultColor = getResources().getColor(R.color.color_D9D9D9);
        }

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        headPaint = new Paint();
        headPaint.setColor(startColor);
        headPaint.setAntiAlias(true);
        headPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);

        // Must run after the colors are read, because updateCurrentColor relies on these cached
        // channels.
        updateColorDeltas();

        // Four stops run start, current, default, default; onDraw rewrites slot 1 and positions 1
        // and 2 with the current color and percent, which gives a hard edge where progress ends.
        gradientColors = new int[]{
                startColor,
                currentColor, defaultColor, defaultColor
        };
        endGradientColors = new int[]{
                startColor, endColor
        };
        defaultGradientColors = new int[]{
                defaultColor, defaultColor
        };

        gradientPositions = new float[]{
                0.f, 0.f, 0.f, 1.f
        };
        defaultGradientPositions = new float[]{
                0.f, 1.f
        };

    }

    private void updateColorDeltas() {
        startRed = (startColor & 0x00FF0000) >> 16;
        startGreen = (startColor & 0x0000FF00) >> 8;
        startBlue = (startColor & 0x000000FF);

        deltaRed = ((endColor & 0x00FF0000) >> 16) - startRed;
        deltaGreen = ((endColor & 0x0000FF00) >> 8) - startGreen;
        deltaBlue = (endColor & 0x000000FF) - startBlue;
    }

    private SmoothHandler getSmoothHandler() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 500, new Class[]{}, SmoothHandler.class);
        if (result.isSupported) {
            return (SmoothHandler) result.result;
        }
        // Created once and reused, holding this view only through a WeakReference.
        if (smoothHandler == null) {
            smoothHandler = new SmoothHandler(new WeakReference<ProgressController>(this));
        }
        return smoothHandler;
    }

    @Override
    public void animateTo(float percent, long duration) {
        if (PatchProxy.proxy(new Object[]{Float.valueOf(percent), Long.valueOf(duration)}, this, changeQuickRedirect, false, 499, new Class[]{Float.class, Long.class}, Void.class).isSupported) {
            return;
        }
        getSmoothHandler().animatePercent(percent, duration);
    }

    public boolean isFootOverHead() {
        return footOverHead;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public int getEndColor() {
        return endColor;
    }

    @Override
    public float getPercent() {
        return percent;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 507, new Class[]{Canvas.class}, Void.class).isSupported) {
            return;
        }
        super.onDraw(canvas);
        int saveCount = canvas.save();
        int centerX = (getMeasuredWidth() / 2);
        int centerY = (getMeasuredHeight() / 2);
        // The radius pulls the circle in by half the stroke so the stroke fits inside the width;
        // the height is not used.
        int radius = (getMeasuredWidth() / 2) - (strokeWidth / 2);
        float percent = this.percent;
        int[] colors;
        float[] positions;
        // Progress between 0.97 and 1 is drawn as 0.97, so 0.99 looks the same as 0.97; exactly 1
        // is left alone.
        if (percent > 0.97 && percent < 1) {
            percent = 0.97F;
        }


        // default
        canvas.save();
        // SweepGradient starts at 3 o'clock, so turning the canvas -90 degrees makes the gradient
        // begin at the top.
        canvas.rotate(-90, centerX, centerY);
        // Partial progress uses the four-stop gradient, exactly 1 blends start to end around the
        // whole ring, and anything else (0, or -1 when unset) draws only the default color.
        if (percent < 1 && percent > 0) {
            // use gradient paint
            updateCurrentColor(percent);
            gradientColors[1] = currentColor;
            gradientPositions[1] = percent;
            gradientPositions[2] = percent;
            colors = gradientColors;
            positions = gradientPositions;
        } else if (percent == 1) {
            currentColor = endColor;
            colors = endGradientColors;
            positions = defaultGradientPositions;
        } else {
            colors = defaultGradientColors;
            positions = defaultGradientPositions;
        }
        SweepGradient gradient = new SweepGradient(getMeasuredWidth() / 2, getMeasuredHeight() / 2, colors, positions);
        strokePaint.setShader(gradient);
        canvas.drawCircle(centerX, centerY, radius, strokePaint);
        canvas.restore();

        // Caps are drawn only for positive progress, the end cap first so that the start cap
        // covers it where the two overlap.
        if (percent > 0) {
            if (percent < 1 || (footOverHead && percent == 1)) {
                canvas.save();

                progressPaint.setColor(currentColor);
                // The end angle sits one degree short: 0.5 gives floor(180) - 1 = 179, and the
                // half-disc is turned there about the centre.
                int rotate = (int) Math.floor(percent * 360) - 1;
                canvas.rotate(rotate,centerX, centerY);

                // Starting at -90 with a sweep of 180 draws the right half of the small disc, the
                // half that faces clockwise.
                canvas.drawArc(arcBounds, -90, 180,true, progressPaint);
                canvas.restore();
            }

            if (!footOverHead || percent < 1) {
                canvas.save();
                // The left half of the small disc, unrotated and in the start color, forms the
                // rounded start of the arc at the top.
                canvas.drawArc(arcBounds, 90, 180, true, headPaint);
                canvas.restore();
            }
        }

        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)}, this, changeQuickRedirect, false, 506, new Class[]{Integer.class, Integer.class}, Void.class).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Centred horizontally on the top edge, it lines up with the ring's stroke only when the
        // view is square, since the ring radius comes from the width.
        arcBounds.left = getMeasuredWidth() / 2 - strokeWidth / 2;
        arcBounds.top = 0;
        arcBounds.right = getMeasuredWidth() / 2 + strokeWidth / 2;
        arcBounds.bottom = strokeWidth;
    }

    /**
     * @param defaultColor set default color of the progress circle.
     */
    public void setDefaultColor(int defaultColor) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(defaultColor)}, this, changeQuickRedirect, false, 503, new Class[]{Integer.class}, Void.class).isSupported) {
            return;
        }
        // Writes the new color into both arrays in place, so the next draw picks it up without
        // rebuilding them.
        if (this.defaultColor != defaultColor) {
            this.defaultColor = defaultColor;

            gradientColors[2] = defaultColor;
            gradientColors[3] = defaultColor;

            defaultGradientColors[0] = defaultColor;
            defaultGradientColors[1] = defaultColor;

            invalidate();
        }
    }

    /**
     * @param endColor set end color of the progress circle.
     */
    public void setEndColor(int endColor) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(endColor)}, this, changeQuickRedirect, false, 502, new Class[]{Integer.class}, Void.class).isSupported) {
            return;
        }
        if (this.endColor != endColor) {
            this.endColor = endColor;
            // The deltas must be recomputed, or the interpolated current color would still head
            // toward the old end color.
            updateColorDeltas();

            endGradientColors[1] = endColor;

            invalidate();
        }
    }

    /**
     * @param footOverHead set true or false, foot(Progress)-Over-Head(Indicator).
     */
    public void setFootOverHead(boolean footOverHead) {
        if (PatchProxy.proxy(new Object[]{Boolean.valueOf(footOverHead)}, this, changeQuickRedirect, false, 505, new Class[]{Boolean.class}, Void.class).isSupported) {
            return;
        }
        if (this.footOverHead != footOverHead) {
            this.footOverHead = footOverHead;
            invalidate();
        }
    }

    @Override
    public void setPercent(float percent) {
        if (PatchProxy.proxy(new Object[]{Float.valueOf(percent)}, this, changeQuickRedirect, false, 497, new Class[]{Float.class}, Void.class).isSupported) {
            return;
        }
        // Clamped to 0..1, so 1.4 becomes 1 and -0.2 becomes 0; after any call the initial -1 is
        // gone.
        percent = Math.max(0, Math.min(1, percent));
        // Only an existing SmoothHandler is synced; a plain setPercent never creates one.
        if (this.smoothHandler != null) {
            this.smoothHandler.syncPercent(percent);
        }
        if (this.percent != percent) {
            this.percent = percent;
            invalidate();
        }
    }

    @Override
    public void setSmoothPercent(float percent) {
        if (PatchProxy.proxy(new Object[]{Float.valueOf(percent)}, this, changeQuickRedirect, false, 498, new Class[]{Float.class}, Void.class).isSupported) {
            return;
        }
        getSmoothHandler().smoothPercent(percent);
    }

    /**
     * @param startColor set start color of the progress circle.
     */
    public void setStartColor(int startColor) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(startColor)}, this, changeQuickRedirect, false, 501, new Class[]{Integer.class}, Void.class).isSupported) {
            return;
        }
        if (this.startColor != startColor) {
            this.startColor = startColor;
            updateColorDeltas();

            // The start color is used in three places (gradient stop 0, the start cap paint and
            // the full-circle gradient), and all three are updated here along with the deltas.
            gradientColors[0] = startColor;

            headPaint.setColor(startColor);

            endGradientColors[0] = startColor;

            invalidate();
        }
    }

    /**
     * @param strokeWidth set stroke width of the progress circle.
     */
    public void setStrokeWidth(int strokeWidth) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(strokeWidth)}, this, changeQuickRedirect, false, 504, new Class[]{Integer.class}, Void.class).isSupported) {
            return;
        }
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            strokePaint.setStrokeWidth(strokeWidth);
            // requestLayout is needed, not just invalidate, because onMeasure recomputes arcBounds
            // from the stroke width.
            requestLayout();
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;

}
