/*
 * Glide bitmap transformation that shrinks the source by an integer sampling factor and then blurs
 * the smaller copy with the given radius. transform draws the scaled source into a bitmap taken
 * from the stored pool, or newly allocated, before it blurs. updateDiskCacheKey and equals depend
 * only on radius and sampling, so two transformations with the same two values match the same
 * cached results.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

public class BlurTransformation extends BitmapTransformation {
    public static ChangeQuickRedirect changeQuickRedirect;
    public Context context;
    public BitmapPool bitmapPool;
    public int radius;
    public int sampling;

    public static String charsetName = "UTF-8";
    public static final String ID = "com.example.glidetest.BlurTransformation";
    /**
     * Evaluating this initializer also assigns CHARSET; the later CHARSET declaration has no
     * initializer, so it keeps this value, which updateDiskCacheKey uses.
     */
    public static final byte[] ID_BYTES = ID.getBytes(CHARSET = Charset.forName(charsetName));
    public static Charset CHARSET;
    /**
     * Defaults for the constructors that omit radius or sampling.
     */
    public static int DEFAULT_RADIUS = 25;
    public static int DEFAULT_SAMPLING = 1;


    public BlurTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool(), DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool bitmapPool) {
        this(context, bitmapPool, DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool bitmapPool, int radius) {
        this(context, bitmapPool, radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        this(context, Glide.get(context).getBitmapPool(), radius, sampling);
    }

    public BlurTransformation(Context context, BitmapPool bitmapPool, int radius, int sampling) {
        // Only the application context is kept, so a passed Activity is not held by the
        // transformation.
        this.context = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pool, toTransform, new Integer(outWidth), new Integer(outHeight)}, this,
                changeQuickRedirect, false, 8168,
                new Class[]{BitmapPool.class, Bitmap.class, Integer.class, Integer.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // sampling must be at least 1, since 0 throws ArithmeticException here. Integer division:
        // 1080x720 with sampling 4 gives 270x180, and a side shorter than sampling becomes 0,
        // which the bitmap creation below rejects.
        int scaleWidth = width / sampling;
        int scaleHeight = height / sampling;

        // Uses the bitmapPool field set at construction, not the pool argument; outWidth and
        // outHeight are not read either.
        Bitmap bitmap = bitmapPool.get(scaleWidth, scaleHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaleWidth, scaleHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling by 1/sampling makes the full-size source, drawn at the origin, fill the smaller
        // bitmap; with sampling 4 a source pixel at x=400 lands at x=100.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale instead of picking the nearest pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        // From API 18 the RenderScript path is tried first. On RSRuntimeException, and below API
        // 18, FastBlur blurs instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                bitmap = RSBlur.blur(context, bitmap, radius);
            } catch (RSRuntimeException e) {
                bitmap = FastBlur.blur(bitmap, radius, true);
            }
        } else {
            bitmap = FastBlur.blur(bitmap, radius, true);
        }
        return bitmap;
    }

    //唯一标志
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        if (PatchProxy.proxy(new Object[]{messageDigest}, this, changeQuickRedirect, false, 8170,
                new Class[]{MessageDigest.class}, Void.class).isSupported) {
            return;
        }
        // The key combines the fixed ID with radius and sampling.
        messageDigest.update((ID + "radius=" + radius + "sampling=" + sampling).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Instances are equal when radius and sampling match.
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8169, new Class[0],
                Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // Every instance returns the same hash, so hashed collections fall back to equals on
        // radius and sampling.
        return -1101041951;
    }
}
