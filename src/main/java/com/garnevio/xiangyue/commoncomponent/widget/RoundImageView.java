/*
 * Draws the view's drawable clipped to a circle, a rounded rectangle (one shared radius or four
 * separate corner radii) or an oval, with an optional stroked border on top. The constructor reads
 * styled attributes and builds the paints. For circles, onMeasure forces a square and sets radius;
 * for the other shapes, onSizeChanged sets the inset rect. On every onDraw, a BitmapShader is
 * rebuilt from the current drawable and scaled to cover the shape. Setters update the shared
 * fields and then call invalidate or requestLayout, and their sizes are read as dip unless
 * useUnitDip is false.
 */
package com.garnevio.xiangyue.commoncomponent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.garnevio.xiangyue.commoncomponent.R;

/**
 * ImageView drawn as a circle, a rounded rectangle or an oval
 */
public class RoundImageView extends ImageView {
    /**
     * Shape codes held in type; setType turns any other value into TYPE_OVAL.
     */
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND_RECT = 1;
    public static final int TYPE_OVAL = 2;

    public Paint bitmapPaint;
    public Paint borderPaint;

    /**
     * 画圆形、圆角矩形或椭圆
     */
    public int type;

    /**
     * 圆角半径
     */
    public float cornerRadius;

    /**
     * Reused by every updateShader call, which resets it with setTranslate before adding the
     * scale.
     */
    public Matrix shaderMatrix;

    /**
     * 左上圆角半径
     */
    public float leftTopRadius;

    /**
     * 左下圆角半径
     */
    public float leftBottomRadius;

    /**
     * 右上圆角半径
     */
    public float rightTopRadius;

    /**
     * 右下圆角半径
     */
    public float rightBottomRadius;

    /**
     * path is rebuilt only for TYPE_ROUND_RECT. rect is inset by half the border width on every
     * side, because the stroke is centred on the outline and would otherwise be cut off at the
     * view edges.
     */
    public Path path;
    public RectF rect;

    /**
     * 圆的半径
     */
    public float radius;
    public BitmapShader bitmapShader;
    /**
     * Set only by onMeasure, and only for TYPE_CIRCLE; it is the side of the square the circle is
     * drawn in.
     */
    public int viewSize;

    public int borderColor;
    public float borderWidth;
    /**
     * Read by toPixels. The field initializer runs before the constructor body, so the default
     * corner radius is always converted from dip.
     */
    public boolean useUnitDip = true;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults when an attribute is absent: oval shape, white border, zero border width, 10dip
        // corner radius.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        type = typedArray.getInt(R.styleable.RoundImageView_type, TYPE_OVAL);
        borderColor = typedArray.getColor(R.styleable.RoundImageView_border_color, Color.WHITE);
        borderWidth = typedArray.getDimension(R.styleable.RoundImageView_border_width, 0);
        cornerRadius = typedArray.getDimension(R.styleable.RoundImageView_corner_radius, toPixels(10));

        // A per-corner radius of 0 is a default, not a square corner; updatePath uses cornerRadius
        // unless at least one of the four is nonzero.
        leftTopRadius = typedArray.getDimension(R.styleable.RoundImageView_leftTop_corner_radius, 0);
        leftBottomRadius = typedArray.getDimension(R.styleable.RoundImageView_leftBottom_corner_radius, 0);
        rightTopRadius = typedArray.getDimension(R.styleable.RoundImageView_rightTop_corner_radius, 0);
        rightBottomRadius = typedArray.getDimension(R.styleable.RoundImageView_rightBottom_corner_radius, 0);

        // Must come after the last read; the array is not usable once recycled.
        typedArray.recycle();
        initPaints();
    }

    /**
     * 把dip转换为px
     */
    private int toPixels(int dip) {
        // With dip conversion off, the argument is taken as pixels unchanged.
        if (!isUseUnitDip()) {
            return dip;
        }
        // The cast truncates; for example, 10dip at density 2.75 is 27.5 and becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    /**
     * 转换Drawable为bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned, so no new bitmap is allocated on this path.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Other drawables are rasterized at their intrinsic size, or at the view size when they
        // have none. If the size is still 0 or less, createBitmap throws. The exception is
        // swallowed and null is returned, so updateShader draws nothing.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();

        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } catch (Exception e) {
        }

        return bitmap;
    }

    private void initPaints() {
        // Called from the constructor after the attributes are read, so updateBorderPaint picks up
        // the parsed color and width.
        path = new Path();
        rect = new RectF();
        shaderMatrix = new Matrix();

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        updateBorderPaint();
    }

    /**
     * 更新路径
     */
    private void updatePath() {
        path.reset();
        // When all four corner radii are zero, cornerRadius is used for every corner. Otherwise
        // the four values are used exactly as stored, so a zero among them gives a square corner.
        if (leftTopRadius == 0 && leftBottomRadius == 0 && rightTopRadius == 0 && rightBottomRadius == 0) {
            path.addRoundRect(rect, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CW);
        } else {
            // Radii go in (x, y) pairs clockwise from top-left: top-left, top-right, bottom-right,
            // bottom-left.
            path.addRoundRect(rect, new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius}, Path.Direction.CW);
        }
    }

    /**
     * Builds a CLAMP BitmapShader from the drawable and a matrix that scales and centres it to
     * fill the shape, center-crop style. It returns without touching bitmapPaint when there is no
     * drawable or no bitmap.
     */
    private void updateShader() {
        Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap == null) {
            return;
        }

        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Resets the reused matrix. scale stays 1, with no offset, when the bitmap already matches
        // the view size.
        shaderMatrix.setTranslate(0, 0);
        float scale = 1.0f;


        switch (type) {
            case TYPE_CIRCLE:
                // The shorter bitmap side is scaled to viewSize and the overflow is split evenly.
                // For example, a 200x100 bitmap with viewSize 50 gives scale 0.5, a 100x50 result,
                // dx 25 and dy 0.
                if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                    int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    scale = viewSize * 1.0f / min;
                    float dx = (bitmap.getWidth() * scale - viewSize) / 2f;
                    float dy = (bitmap.getHeight() * scale - viewSize) / 2f;
                    shaderMatrix.setTranslate(-dx, -dy);
                }
                break;
            case TYPE_ROUND_RECT:
            case TYPE_OVAL:
                // Taking the larger ratio makes the bitmap cover both dimensions. For example, a
                // 300x200 view with a 100x100 bitmap gives sx 3, sy 2, scale 3 and a 300x300
                // result, so dx is 0 and dy is 50.
                if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                    float sx = getWidth() * 1.0f / bitmap.getWidth();
                    float sy = getHeight() * 1.0f / bitmap.getHeight();
                    scale = Math.max(sx, sy);
                    float dx = (bitmap.getWidth() * scale - getWidth()) / 2f;
                    float dy = (bitmap.getHeight() * scale - getHeight()) / 2f;
                    shaderMatrix.setTranslate(-dx, -dy);
                }
                break;
        }

        // preScale applies the scale before the translation set above, so the offsets are in view
        // pixels.
        shaderMatrix.preScale(scale, scale);
        bitmapShader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(bitmapShader);
    }

    private void updateBorderPaint() {
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no drawable, nothing is drawn, not even the border. super.onDraw is never called,
        // so the ImageView's own scaleType drawing is skipped.
        if (getDrawable() == null) {
            return;
        }

        updateShader();

        // Only TYPE_ROUND_RECT and TYPE_CIRCLE have their own branches; any other type value is
        // drawn as an oval.
        if (type == TYPE_ROUND_RECT) {
            updatePath();
            canvas.drawPath(path, bitmapPaint);
            if (borderWidth > 0) {
                canvas.drawPath(path, borderPaint);
            }
        } else if (type == TYPE_CIRCLE) {
            // The centre is radius + borderWidth / 2, which works out to viewSize / 2. A stroke of
            // borderWidth around radius therefore reaches exactly the edge of the square.
            canvas.drawCircle(radius + borderWidth / 2, radius + borderWidth / 2, radius, bitmapPaint);
            if (borderWidth > 0) {
                canvas.drawCircle(radius + borderWidth / 2, radius + borderWidth / 2, radius, borderPaint);
            }
        } else {
            canvas.drawOval(rect, bitmapPaint);
            if (borderWidth > 0) {
                canvas.drawOval(rect, borderPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For circles, the spec sizes are used whatever their mode, not the size super measured,
        // and the view is made a square of the smaller one.
        if (type == TYPE_CIRCLE) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            viewSize = Math.min(widthSize, heightSize);
            // viewSize / 2 is integer division: viewSize 101 with a 4px border gives 50 - 2 = 48.
            radius = viewSize / 2 - borderWidth / 2;
            setMeasuredDimension(viewSize, viewSize);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle path uses radius instead, so rect is only kept in step for the shapes that
        // draw with it.
        if(type == TYPE_ROUND_RECT || type == TYPE_OVAL){
            rect.set(borderWidth / 2, borderWidth / 2, w - borderWidth / 2, h - borderWidth / 2);
        }
    }

    /**
     * set the radius of the corner as dip
     */
    public RoundImageView setCornerRadius(int cornerRadius) {
        // The argument is converted before comparing, and a redraw is queued only on a real
        // change. The path is rebuilt from the new value in onDraw.
        int radiusInPixels = toPixels(cornerRadius);
        if (this.cornerRadius != radiusInPixels) {
            this.cornerRadius = radiusInPixels;
            invalidate();
        }
        return this;
    }

    public RoundImageView setLeftTopRadius(int leftTopRadius) {
        int radiusInPixels = toPixels(leftTopRadius);
        if (this.leftTopRadius != radiusInPixels) {
            this.leftTopRadius = radiusInPixels;
            invalidate();
        }
        return this;
    }

    public RoundImageView setRightTopRadius(int rightTopRadius) {
        int radiusInPixels = toPixels(rightTopRadius);
        if (this.rightTopRadius != radiusInPixels) {
            this.rightTopRadius = radiusInPixels;
            invalidate();
        }
        return this;
    }

    public RoundImageView setLeftBottomRadius(int leftBottomRadius) {
        int radiusInPixels = toPixels(leftBottomRadius);
        if (this.leftBottomRadius != radiusInPixels) {
            this.leftBottomRadius = radiusInPixels;
            invalidate();
        }
        return this;
    }

    public RoundImageView setRightBottomRadius(int rightBottomRadius) {
        int radiusInPixels = toPixels(rightBottomRadius);
        if (this.rightBottomRadius != radiusInPixels) {
            this.rightBottomRadius = radiusInPixels;
            invalidate();
        }
        return this;
    }

    /**
     * radius and rect, which depend on borderWidth, are updated here as well as in onMeasure and
     * onSizeChanged.
     */
    public RoundImageView setBorderWidth(int borderWidth) {
        // Unlike the other setters, this one also refreshes the border paint and the geometry
        // fields that depend on the border width.
        float width = toPixels(borderWidth);
        if (this.borderWidth != width) {
            this.borderWidth = width;
            updateBorderPaint();
            radius = viewSize / 2 - width / 2;
            rect.set(width / 2, width / 2, getWidth() - width / 2, getHeight() - width / 2);
            invalidate();
        }
        return this;
    }

    public boolean isUseUnitDip() {
        return useUnitDip;
    }

    /**
     * Affects only later setter calls; values already stored are not converted again.
     */
    public void setUseUnitDip(boolean useUnitDip) {
        this.useUnitDip = useUnitDip;
    }


    public RoundImageView setBorderColor(int borderColor) {
        if (this.borderColor != borderColor) {
            this.borderColor = borderColor;
            updateBorderPaint();
            invalidate();
        }
        return this;
    }

    public RoundImageView setType(int type) {
        if (this.type != type) {
            this.type = type;
            // An unknown code is replaced with TYPE_OVAL after being stored.
            if (this.type != TYPE_ROUND_RECT && this.type != TYPE_CIRCLE && this.type != TYPE_OVAL) {
                this.type = TYPE_OVAL;
            }
            rect.set(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2);
            // A layout request, not just a redraw, because switching to or from TYPE_CIRCLE
            // changes the measured size.
            requestLayout();

        }
        return this;
    }
}
