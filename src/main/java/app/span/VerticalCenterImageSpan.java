/*
 * An ImageSpan that centres its drawable vertically in the line. getSize reports font metrics that
 * size the line around the image, and draw moves the image to the middle of the line's
 * top-to-bottom range. Both overridden methods swallow any exception: draw then paints nothing,
 * and getSize reports a width of 20.
 */
package app.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class VerticalCenterImageSpan extends ImageSpan {
    public static ChangeQuickRedirect changeQuickRedirect;

    public VerticalCenterImageSpan(Drawable b) {
        super(b);
    }

    public VerticalCenterImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public VerticalCenterImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (PatchProxy.isSupport(new Object[]{canvas, text, new Integer(start), new Integer(end), new Float(x), new Integer(top), new Integer(y), new Integer(bottom), paint}, this, changeQuickRedirect, false, 10173, new Class[]{Canvas.class, CharSequence.class, Integer.class, Integer.class, Float.class, Integer.class, Integer.class, Integer.class, Paint.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{canvas, text, new Integer(start), new Integer(end), new Float(x), new Integer(top), new Integer(y), new Integer(bottom), paint}, this, changeQuickRedirect, false, 10173, new Class[]{Canvas.class, CharSequence.class, Integer.class, Integer.class, Float.class, Integer.class, Integer.class, Integer.class, Paint.class}, Void.class);
        } else {
            try {
                Drawable b = this.getDrawable();
                // save and restore keep the translate from affecting anything drawn later on the
                // shared canvas.
                canvas.save();
                // 在行高内垂直居中绘制图片
                int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
                canvas.translate(x, (float) transY);
                b.draw(canvas);
                canvas.restore();
            } catch (Exception e) {
            }

        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (PatchProxy.isSupport(new Object[]{paint, text, new Integer(start), new Integer(end), fm}, this, changeQuickRedirect, false, 10172, new Class[]{Paint.class, CharSequence.class, Integer.class, Integer.class, Paint.FontMetricsInt.class}, Integer.class)) {
            return (Integer)PatchProxy.accessDispatch(new Object[]{paint, text, new Integer(start), new Integer(end), fm}, this, changeQuickRedirect, false, 10172, new Class[]{Paint.class, CharSequence.class, Integer.class, Integer.class, Paint.FontMetricsInt.class}, Integer.class);
        } else {
            try {
                Drawable drawable = this.getDrawable();
                Rect rect = drawable.getBounds();
                if (fm != null) {
                    // fm is only filled when the caller passes one; the font height comes from the
                    // paint's own metrics, not from fm.
                    Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                    int fontHeight = fmPaint.bottom - fmPaint.top;
                    int drHeight = rect.bottom - rect.top;
                    // Example: font height 40 and drawable height 48 give descent 24 - 10 = 14 and
                    // ascent -(24 + 10) = -34. That is a 48-pixel extent, raised by a quarter of
                    // the font height from being centred on the baseline. With an odd height,
                    // integer division can lose a pixel.
                    int centerY = drHeight / 2 - fontHeight / 4;
                    int top = -(drHeight / 2 + fontHeight / 4);
                    fm.ascent = top;
                    fm.top = top;
                    fm.bottom = centerY;
                    fm.descent = centerY;
                }

                // The reported width is the bounds' right edge, which equals the drawable width
                // only when the bounds start at 0.
                return rect.right;
            } catch (Exception e) {
                return 20;
            }
        }
    }
}
