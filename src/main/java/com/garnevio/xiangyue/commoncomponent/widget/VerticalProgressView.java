/*
 * A bar filled from the bottom up in proportion to progress / maxProgress, over a background.
 * Attributes are read once at construction. onDraw paints the background drawable, or else
 * backgroundColor, over the whole view. It then paints the progress drawable, or else a solid
 * rectangle in progressColor, from a computed top offset down to the bottom edge. Setters only
 * store the value and call invalidate. onMeasure takes the spec sizes whatever their mode.
 */
package com.garnevio.xiangyue.commoncomponent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.garnevio.xiangyue.commoncomponent.R;

public class VerticalProgressView extends View {
    /**
     * Neither value is range-checked. Progress above maxProgress makes the top offset negative, so
     * the fill covers the whole height.
     */
    public int progress;
    public int maxProgress;

    public int progressColor;
    public Drawable progressDrawable;
    public int backgroundColor;
    public Drawable backgroundDrawable;

    public VerticalProgressView(Context context) {
        super(context);
        // Without attributes, maxProgress takes the XML default of 100. Every other field keeps
        // its Java default: both colors 0 (transparent) and no drawables.
        maxProgress = 100;
        loadAttributes(null);
    }

    public VerticalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public VerticalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet set) {
        if (set != null) {
            // No default style is passed. Defaults: maxProgress 100, progress 0, green fill,
            // transparent background, no drawables.
            TypedArray a = getContext().obtainStyledAttributes(set, R.styleable.VerticalProgressView);
            maxProgress = a.getInt(R.styleable.VerticalProgressView_maxProgress, 100);
            progress = a.getInt(R.styleable.VerticalProgressView_progress, 0);
            progressColor = a.getColor(R.styleable.VerticalProgressView_progressColor, Color.GREEN);
            progressDrawable = a.getDrawable(R.styleable.VerticalProgressView_progressDrawable);
            backgroundDrawable = a.getDrawable(R.styleable.VerticalProgressView_backgroundDrawable);
            backgroundColor = a.getColor(R.styleable.VerticalProgressView_backgroundColor, Color.TRANSPARENT);
            a.recycle();
        }
    }

    private float getProgressBarWidth() {
        return getWidth();
    }

    private float getProgressBarHeight() {
        return getHeight();
    }

    /**
     * Returns the empty space above the fill, measured from the top, not the filled height. For
     * example, height 200 with progress 30 of 100 gives 200 * 0.7 = 140.
     */
    public float getCurProgressBarHeight() {
        float progressBarHeight = getProgressBarHeight();
        float percentOfProgress = ((float) progress) / maxProgress;       //progress和maxProgress都是int类型，直接运算的话精度丢失
        return getHeight() * (1 - percentOfProgress);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A background drawable wins over backgroundColor. Its bounds are reset to the full view
        // on every draw, so size changes need no extra handling.
        if (backgroundDrawable != null) {
            Rect backgroundBounds = new Rect(0, 0, getWidth(), getHeight());
            backgroundDrawable.setBounds(backgroundBounds);
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(backgroundColor);
        }

        float progressBarHeight = getProgressBarHeight();
        float percentOfProgress = ((float) progress) / maxProgress;       //progress和maxProgress都是int类型，直接运算的话精度丢失
        // Same value as getCurProgressBarHeight returns.
        float margin = getHeight() * (1 - percentOfProgress);   //边距，从顶部起
        float progressWidth = getProgressBarWidth();

        if (progressDrawable != null) {
            // The drawable gets integer bounds, so the top offset is truncated: 140.6 becomes 140.
            Rect progressBounds = new Rect(0, (int) margin, (int) progressWidth, getHeight());
            progressDrawable.setBounds(progressBounds);
            progressDrawable.draw(canvas);
        } else {
            RectF rect = new RectF(0, margin, progressWidth, getHeight());
            // A new Paint is made on each draw, with default settings such as anti-aliasing off.
            Paint paint = new Paint();
            paint.setColor(progressColor);
            canvas.drawRect(rect, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //目前规则是：占满parent
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Only a redraw is queued; the new maximum takes effect in the next onDraw division.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }
}
