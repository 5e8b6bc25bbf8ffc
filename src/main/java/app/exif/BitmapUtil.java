/*
 * Static helpers for Android bitmaps and image files: decoding with bounds-only probes and sample
 * sizes, scaling, rotating, mirroring, circle and rounded-corner masks, view snapshots, saving as
 * PNG or JPEG, EXIF-driven compress-and-rotate, file copy and rename, and building gradient
 * drawables from color strings. Every method except decodeSampledPath first calls PatchProxy.proxy
 * with the shared changeQuickRedirect field and its own id, and returns the proxied result when
 * isSupported is set. The file pipeline runs compressAndRotate → compressImage (which chooses
 * copyFile or a downscaled JPEG) → decodeFilePath → rotateBitmap → JPEG write or renameFile.
 * getImageSize shares a pool of scratch ByteBuffers across calls.
 */
package app.exif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.annotation.Nullable;
import androidx.core.util.Pools;
import androidx.core.util.Preconditions;

import app.util.StringUtils;
import app.util.file.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class BitmapUtil {

    /**
     * Static hook handed to every PatchProxy.proxy call in this class; each method hands it over
     * together with its argument array, argument types and return type, and skips its own body
     * when the returned result reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Capacity in bytes of a scratch buffer that getImageSize allocates when the pool has none
     * free; its backing array becomes BitmapFactory's inTempStorage.
     */
    public static final int BUFFER_SIZE = 16 * 1024;
    public static final int POOL_SIZE = 12;
    /**
     * Marker written by parseColorInto and createGradientDrawableSafe for a missing or unparsable
     * color; as an ARGB int, -1 is 0xFFFFFFFF, so it still draws as an opaque color rather than
     * being skipped.
     */
    public static final int UNSET_COLOR = -1;
    /**
     * Bytes per pixel for each Bitmap.Config handled by getBytesPerPixel; RGB_565 and ARGB_4444
     * both take two bytes.
     */
    public static final int BYTES_ALPHA8 = 1;
    public static final int BYTES_RGB565 = 2;
    public static final int BYTES_ARGB8888 = 4;
    public static final int BYTES_ARGB4444 = 2;
    public static final float MAX_SIZE = 2048;

    /**
     * Holds up to POOL_SIZE reusable scratch buffers shared by every getImageSize call; the
     * synchronized pool lets several threads acquire and release concurrently, and a buffer
     * released while the pool is full is simply dropped.
     */
    public static final Pools.SynchronizedPool<ByteBuffer> BUFFER_POOL = new Pools.SynchronizedPool<>(POOL_SIZE);

    /**
     * Crops a bitmap into a circle.
     *
     * @param bitmap raw bitmap
     * @return Bitmap
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        // If PatchProxy reports the call as supported, its result replaces the whole method body;
        // otherwise execution falls through to the local implementation.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 10782, new Class[]{Bitmap.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        // The output is the same size as the input, so a non-square bitmap yields an ellipse
        // inscribed in its bounds, not a circle; ARGB_4444 keeps an alpha channel for the
        // transparent area outside the oval.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent so that only the oval painted next has any
        // alpha.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The paint color matters only for its opaque alpha: the oval is a mask that the SRC_IN
        // pass below fills with source pixels.
        canvas.drawOval(rectF, paint);

        // SRC_IN keeps source pixels only where the destination already has alpha, so the bitmap
        // shows through the oval and stays transparent outside it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 读取图片Exif中的Orientation，返回旋转角度
     */
    public static int getExifRotation(String filename) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filename}, null, changeQuickRedirect, true, 10748, new Class[]{String.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filename);
            // A missing orientation tag defaults to 1 (normal); flipped or transposed orientation
            // values match no case and leave the degree at 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            // An unreadable file is logged and reported as 0 degrees, so callers cannot
            // distinguish "no rotation" from "could not read".
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * Common math
     */
    public static int getBytesPerPixel(Bitmap.Config config) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{config}, null, changeQuickRedirect, true, 10745, new Class[]{Bitmap.Config.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // Any config other than the four listed, such as a hardware or half-float config, throws
        // UnsupportedOperationException rather than guessing a size.
        switch (config) {
            case ALPHA_8:
                return BYTES_ALPHA8;
            case RGB_565:
                return BYTES_RGB565;
            case ARGB_8888:
                return BYTES_ARGB8888;
            case ARGB_4444:
                return BYTES_ARGB4444;
            default:
                throw new UnsupportedOperationException(
                        "The provided Bitmap.Config is not supported");
        }
    }

    public static int getBitmapSize(int width, int height, Bitmap.Config config) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height), config}, null, changeQuickRedirect, true, 10746, new Class[]{Integer.class, Integer.class, Bitmap.Config.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // Example: 100 x 50 at ARGB_8888 gives 100 * 50 * 4 = 20000 bytes; the product is plain
        // int arithmetic, so very large dimensions can overflow.
        return width * height * getBytesPerPixel(config);
    }

    /**
     * Return the byte usage of a bitmap.
     *
     * @param bitmap The bitmap.
     * @return The byte usage, or 0 when the bitmap is null.
     */
    @SuppressLint("NewApi")
    public static int getBitmapByteCount(@Nullable Bitmap bitmap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 10742, new Class[]{Bitmap.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // A null bitmap counts as zero bytes instead of throwing.
        if (bitmap == null) {
            return 0;
        }
        // Above API 19 the allocation size is preferred because a reused bitmap's buffer can be
        // larger than its current pixels need; a NullPointerException from that call falls through
        // to the older getByteCount path.
        if (Build.VERSION.SDK_INT > 19) {
            try {
                return bitmap.getAllocationByteCount();
            } catch (NullPointerException e) {
                //do nothing
            }
        }

        if (Build.VERSION.SDK_INT >= 12) {
            return bitmap.getByteCount();
        }

        // Fallback for the oldest platforms: bytes per row times row count.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Functional methods
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{origin, new Integer(newWidth), new Integer(newHeight)}, null, changeQuickRedirect, true, 10753, new Class[]{Bitmap.class, Integer.class, Integer.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        Matrix matrix = new Matrix();
        // Separate x and y factors stretch to the exact target size without keeping aspect ratio;
        // for example, 200 x 100 scaled to 100 x 100 gives factors 0.5 and 1.0.
        float scaledX = (float) newWidth / origin.getWidth();
        float scaledY = (float) newHeight / origin.getHeight();
        matrix.postScale(scaledX, scaledY);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    public static Bitmap rotateBitmap(Bitmap origin, float alpha) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{origin, new Float(alpha)}, null, changeQuickRedirect, true, 10747, new Class[]{Bitmap.class, Float.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        Matrix matrix = new Matrix();
        // Rotates about the origin; createBitmap then fits the rotated bounds into the result, so
        // 90 or 270 degrees swaps width and height.
        matrix.postRotate(alpha);
        Bitmap dstBM = null;
        try {
            // Filtering is off, so rotations other than multiples of 90 degrees are not smoothed.
            dstBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, false);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a null origin whose getWidth throws inside this try, and an
            // OutOfMemoryError both return null, so callers must check the result.
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        return dstBM;
    }

    public static Bitmap toRoundedCorners(Bitmap bitmap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 10781, new Class[]{Bitmap.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(dst);
            // Fixed corner radius in pixels, independent of the bitmap size or screen density.
            float roundPx = 14;
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);

            paint.setColor(0xff000000);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // Same masking as toCircle: the opaque rounded rectangle painted above decides which
            // source pixels survive under SRC_IN.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, src, rect, paint);
            return output;
        } catch (Exception err) {
            // On any exception the caller gets the original, unmasked bitmap back rather than
            // null.
            return bitmap;
        }
    }

    public static Bitmap zoomBitmap(Bitmap origin, float scale) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{origin, new Float(scale)}, null, changeQuickRedirect, true, 10754, new Class[]{Bitmap.class, Float.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        Matrix matrix = new Matrix();
        // A single factor applied to both axes keeps the aspect ratio; for example, 0.5 turns 400
        // x 300 into 200 x 150.
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    public static boolean isValid(Bitmap bitmap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 10765, new Class[]{Bitmap.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True only for a non-null bitmap whose pixels have not been recycled; the save methods
        // use it to skip unusable input silently.
        return bitmap != null && !bitmap.isRecycled();
    }

    public static Bitmap captureView(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 10780, new Class[]{View.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        if (view == null) return null;
        // A view whose width or height is zero, for instance one not yet laid out, makes
        // createBitmap throw; RGB_565 has no alpha, so transparent parts of the view come out
        // black.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the negative scroll offset makes the currently scrolled-to content land at
        // the bitmap's top-left.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Callback type with one method that receives a finished bitmap.
     */
    public static interface BitmapCallback {
        public void onBitmapReady(Bitmap bitmap);
    }

    public static boolean ensureDirectory(String filePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 10787, new Class[]{String.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Takes the text before the last separator of the given file path; a path without a
        // separator, or one whose only separator is the leading one such as "/a.png", gives "" and
        // makes this method return false.
        String dir = getParentPath(filePath);
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File dirFile = new File(dir);
        // Succeeds when the directory already exists or mkdirs creates it together with any
        // missing parents; an existing regular file at that path makes this false.
        return (dirFile.exists() && dirFile.isDirectory()) || dirFile.mkdirs();
    }

    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bmp1, bmp2}, null, changeQuickRedirect, true, 10772, new Class[]{Bitmap.class, Bitmap.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        if (bmp1 == null || bmp2 == null) {
            return null;
        }
        // The result takes bmp1's size and config; bmp2 is drawn at the top-left on top of it, and
        // any part of bmp2 beyond bmp1's bounds is clipped.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        android.graphics.Canvas canvas = new android.graphics.Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        return bmOverlay;
    }

    public static boolean renameFile(String oldPath, String newPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{oldPath, newPath}, null, changeQuickRedirect, true, 10783, new Class[]{String.class, String.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Identical paths return false without touching the disk, as does a missing source file.
        if (!oldPath.equals(newPath)) {
            File oldfile = new File(oldPath);
            File newfile = new File(newPath);
            if (!oldfile.exists()) {
                return false;
            }
            if (newfile.exists()) {
                // An existing target is deleted first; File.renameTo's result is returned as is.
                newfile.delete();
            }
            return oldfile.renameTo(newfile);
        }
        return false;
    }

    public static synchronized void savePng(File path, Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{path, bitmap}, null, changeQuickRedirect, true, 10762, new Class[]{File.class, Bitmap.class}, Void.class).isSupported) {
            return;
        }
        // Always replaces: an existing file at the path is deleted before writing.
        savePngMaybeReplace(path, bitmap, true);
    }

    /**
     * Synchronized on the class together with savePng, so PNG writes from different threads run
     * one at a time; saveAsJpeg is not part of this lock.
     */
    public static synchronized void savePngMaybeReplace(File path, Bitmap bitmap, boolean replaceIfExists) {
        if (PatchProxy.proxy(new Object[]{path, bitmap, new Boolean(replaceIfExists)}, null, changeQuickRedirect, true, 10761, new Class[]{File.class, Bitmap.class, Boolean.class}, Void.class).isSupported) {
            return;
        }
        if (!isValid(bitmap)) {
            return;
        }

        // With replaceIfExists false the existing file is not deleted first; opening the
        // FileOutputStream truncates it anyway.
        if (replaceIfExists && path.exists()) {
            deleteFile(path);
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Every failure, down to any Throwable, deletes the partly written file so that no
            // truncated image remains; errors are logged, not rethrown.
            deleteFile(path);
        } catch (IOException e) {
            e.printStackTrace();
            deleteFile(path);
        } catch (Exception e) {
            e.printStackTrace();
            deleteFile(path);
        } catch (Throwable e) {
            e.printStackTrace();
            deleteFile(path);
        } finally {
            // Runs even after the close above or after a failure, so the stream is closed on every
            // path.
            IoUtils.closeQuietly(out);
        }
    }

    public static void savePngToPath(String path, Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{path, bitmap}, null, changeQuickRedirect, true, 10759, new Class[]{String.class, Bitmap.class}, Void.class).isSupported) {
            return;
        }
        if (!isValid(bitmap)) {
            return;
        }

        if (TextUtils.isEmpty(path)) {
            return;
        }

        savePng(new File(path), bitmap);
    }

    public static void saveAsJpeg(File file, Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{file, bitmap}, null, changeQuickRedirect, true, 10763, new Class[]{File.class, Bitmap.class}, Void.class).isSupported) {
            return;
        }
        if (!isValid(bitmap)) {
            return;
        }

        // Any existing file is deleted before writing, like savePng.
        if (file.exists()) {
            deleteFile(file);
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Fixed JPEG quality of 80, lower than the 90 used by toJpegBytes, compressImage and
            // compressAndRotate.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            deleteFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            deleteFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            deleteFile(file);
        } catch (Throwable e) {
            e.printStackTrace();
            deleteFile(file);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public static void deleteFile(File path) {
        if (PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 10764, new Class[]{File.class}, Void.class).isSupported) {
            return;
        }
        path.delete();
    }

    public static void saveAsJpegToPath(String path, Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{path, bitmap}, null, changeQuickRedirect, true, 10760, new Class[]{String.class, Bitmap.class}, Void.class).isSupported) {
            return;
        }
        if (!isValid(bitmap)) {
            return;
        }

        if (TextUtils.isEmpty(path)) {
            return;
        }

        saveAsJpeg(new File(path), bitmap);
    }

    public static void parseColorInto(int[] gradient, int i, String color) {
        if (PatchProxy.proxy(new Object[]{gradient, new Integer(i), color}, null, changeQuickRedirect, true, 10779, new Class[]{int[].class, Integer.class, String.class}, Void.class).isSupported) {
            return;
        }
        // A null or empty string stores UNSET_COLOR at index i; a non-empty string that
        // Color.parseColor rejects throws IllegalArgumentException to the caller.
        if (!TextUtils.isEmpty(color)) {
            gradient[i] = Color.parseColor(color);
        } else {
            gradient[i] = UNSET_COLOR;
        }
    }

    public static boolean writeStream(File targetFile, InputStream inputStream, boolean isOverWrite) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{targetFile, inputStream, new Boolean(isOverWrite)}, null, changeQuickRedirect, true, 10786, new Class[]{File.class, InputStream.class, Boolean.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        FileOutputStream outputStream = null;
        try {
            // Creates the parent directories of the target first; the boolean result is not
            // checked, so a missing directory shows up as the FileNotFoundException below.
            ensureDirectory(targetFile.getAbsolutePath());
            // isOverWrite is passed as FileOutputStream's append flag: true appends to an existing
            // file, false truncates it.
            outputStream = new FileOutputStream(targetFile, isOverWrite);

            byte[] buffer = new byte[1024];
            int len = -1;
            // Copies in 1 KB chunks until read returns -1; the method returns true only after the
            // full copy and flush.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            return true;
        } catch (FileNotFoundException e) {
            // I/O failures come back as unchecked RuntimeExceptions wrapping the cause, not as
            // false.
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            // Closes both the output and the caller's input stream on every path, so the input
            // cannot be reused afterwards.
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(inputStream);
        }
    }

    public static byte[] toJpegBytes(Bitmap bitmap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 10769, new Class[]{Bitmap.class}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes as JPEG quality 90 fully in memory, so any alpha channel is lost and the whole
        // encoded image is held in the returned array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        byte[] datas = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{options, new Integer(reqWidth), new Integer(reqHeight)}, null, changeQuickRedirect, true, 10749, new Class[]{BitmapFactory.Options.class, Integer.class, Integer.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // Expects options already filled by a bounds-only decode; with no positive target or an
        // image already within it, the result stays 1.
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (reqHeight > 0 && reqWidth > 0 && (height > reqHeight || width > reqWidth)) {
            // The first estimate divides the shorter side by its matching target: for a 4000 x
            // 3000 image and a 1000 x 1000 target, width > height, so round(3000 / 1000) = 3.
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // The sample grows until the decoded pixel count is at most twice the requested pixel
            // count. Example: 8000 x 1000 against 1000 x 1000 starts at round(1000 / 1000) = 1;
            // 8,000,000 / 1 exceeds the 2,000,000 cap, and at 2 it is 8,000,000 / 4 = 2,000,000,
            // which is not above the cap, so 2 is returned.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * 压缩图像文件
     */
    public static void compressImage(String path, String targetPath) {
        if (PatchProxy.proxy(new Object[]{path, targetPath}, null, changeQuickRedirect, true, 10768, new Class[]{String.class, String.class}, Void.class).isSupported) {
            return;
        }

        // Files of at most 100 KB are copied unchanged; a missing file or a blank path gives -1,
        // which also takes the copy path, where copyFile throws on the missing source.
        long fileSize = getFileSize(path);
        if (fileSize <= 100 * 1024) {
            copyFile(path, targetPath);
            return;
        }

        int[] imgSizes = getImageDimensions(path);
        // Dimensions come from a bounds-only decode; an undecodable file gives -1 for both values.
        float actualWidth = imgSizes[0];
        float actualHeight = imgSizes[1];
        float imgRatio = actualWidth / actualHeight;
        // Limits default to 1080 wide by 1920 tall, or to the image's own size when that is
        // smaller, so a small image yields no scaling from this branch.
        float maxHeight = actualHeight < 1920.0f ? actualHeight : 1920.0f;
        float maxWidth = actualWidth < 1080.0f ? actualWidth : 1080.0f;
        //Turn bitmap
        int rotation = getExifRotation(path);
        // When the EXIF tag says the picture is shown sideways, the limits switch to 1920 wide by
        // 1080 tall because the stored pixels are turned relative to the upright view.
        if (rotation == 90 || rotation == 270) {
            maxHeight = 1080.0f;
            maxWidth = 1920.0f;
        }
        float compressionRatio = 1.0f;
        // For long images with an aspect above 2:1 either way, a wide image over 960 px tall is
        // scaled to 960 px high, while otherwise the width is brought down to 540 px. Example:
        // 6000 x 1000 gives 1000 / 960 ≈ 1.04 and about 5760 x 960; 1000 x 4000 gives 1000 / 540 ≈
        // 1.85 and about 540 x 2160; a tall image at most 540 px wide keeps a ratio of 1.
        if (imgRatio > 2 || actualHeight / actualWidth > 2) {
            if (imgRatio > 2 && actualHeight > 480 * 2) {
                compressionRatio = actualHeight / (480.0f * 2.0f);
            } else if (!(actualWidth > 1080.0f / 2.0f)) {

            } else {
                compressionRatio = actualWidth / (1080.0f / 2.0f);
            }
        } else if (actualWidth >= actualHeight && actualWidth > maxWidth) {
            compressionRatio = actualWidth / maxWidth;
        } else if (actualWidth < actualHeight && actualHeight > maxHeight) {
            compressionRatio = actualHeight / maxHeight;
        }

        // A non-positive ratio is reset to 1, which the next check sends to a plain copy.
        if (compressionRatio <= 0) {
            compressionRatio = 1;
        }

        // A ratio of at most 1 means no downscaling is needed, so the original bytes are copied
        // without re-encoding.
        if (compressionRatio <= 1) {
            copyFile(path, targetPath);
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // The integer part of the ratio becomes the decoder's sample size, so the first decode is
        // already reduced; for the 4320 x 3240 example that is 4.
        options.inSampleSize = (int) compressionRatio;
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        if (bmp == null) {
            copyFile(path, targetPath);
            return;
        }

        // The exact target size is the original size divided by the float ratio, so the result
        // does not depend on how the decoder rounded the sample; 4320 x 3240 with ratio 4 gives
        // 1080 x 810.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, (int) (actualWidth / compressionRatio), (int) (actualHeight / compressionRatio), true);

        FileOutputStream out = null;
        boolean failed = false;
        try {
            out = new FileOutputStream(targetPath);
            if (scaledBitmap != null) {
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        } finally {
            // Both bitmaps are recycled and the stream closed whether or not the write succeeded.
            bmp.recycle();
            if (scaledBitmap != null) {
                scaledBitmap.recycle();
            }

            IoUtils.closeStream(out);
        }

        // 压缩失败时直接复制原文件
        if (failed) {
            // On an encoding or open failure the source is copied over the target, so the target
            // always ends up with some version of the image.
            copyFile(path, targetPath);
        }
    }

    /**
     * 把照片文件旋转到正方向上，同时压缩。
     */
    public static void compressAndRotate(String path, String targetPath) {
        if (PatchProxy.proxy(new Object[]{path, targetPath}, null, changeQuickRedirect, true, 10766, new Class[]{String.class, String.class}, Void.class).isSupported) {
            return;
        }
        boolean isCompressed = false;
        long start = System.currentTimeMillis();

        int rotation = ImageRotation.readOrientationDegrees(path);
        String executeTargetPath;
        // With no rotation, compressImage writes straight to the target; otherwise its output goes
        // to a sibling file with the "_cmp" suffix, which is rotated next.
        if (rotation == 0) {
            executeTargetPath = targetPath;
        } else {
            executeTargetPath = targetPath + "_cmp";
        }

        //只压缩不旋转
        compressImage(path, executeTargetPath);

        // Nothing more happens when there is no rotation, because compressImage has already
        // produced the final file.
        if (rotation == 0) {
            return;
        }
        //把文件旋转到正方向上
        long start2 = System.currentTimeMillis();
        //decode bitmap
        Bitmap bitmap = decodeFilePath(executeTargetPath);

        //rotate
        Bitmap rotatedBitmap = rotateBitmap(bitmap, rotation);
        // The unrotated copy is recycled as soon as the rotated one exists; a null decode makes
        // rotateBitmap return null as well, which leads to the rename fallback below.
        if (bitmap != null) {
            bitmap.recycle();
        }

        if (rotatedBitmap != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(targetPath);
                // The rotated image is re-encoded as JPEG quality 90 at the final path, and the
                // intermediate "_cmp" file is deleted only after this write call returns.
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                isCompressed = true;
                File file = new File(executeTargetPath);
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                rotatedBitmap.recycle();
                IoUtils.closeStream(out);
            }
            rotatedBitmap.recycle();
        }

        // When no rotated version was written, the compressed but unrotated file is moved to the
        // target, so the output is never left missing because of a rotation failure.
        if (!isCompressed) {
            renameFile(executeTargetPath, targetPath);
        }
    }

    /**
     * 获取图片尺寸
     *
     * @return imageSizes w * h
     */
    public static int[] getImageDimensions(String imagePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{imagePath}, null, changeQuickRedirect, true, 10767, new Class[]{String.class}, int[].class);
        if (result.isSupported) {
            return (int[]) result.result;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header to fill outWidth and outHeight, without allocating pixels; on
        // failure BitmapFactory leaves both at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Returns {width, height} in stored pixel orientation, ignoring any EXIF rotation.
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 获取视图图片
     *
     * @return bitmap
     */
    public static Bitmap getViewBitmap(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 10771, new Class[]{View.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        if (view == null)
            return null;

        Bitmap bitmap = null;
        try {
            // Draws the view through its drawing cache after measuring it with UNSPECIFIED specs,
            // so the size comes from the view's own content rather than from its parent.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);

            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Lays the view out at its measured size starting at 0,0, which overwrites any
            // position it had in a parent.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

            view.buildDrawingCache();
            // createBitmap copies the cached bitmap; any exception along the way, such as a null
            // cache, leaves the result null.
            bitmap = Bitmap.createBitmap(view.getDrawingCache(true));
        } catch (Exception ignored) {}

        return bitmap == null ? null : bitmap;
    }

    /**
     * 通过文件流复制文件
     *
     * @param from 源文件
     * @param to   目标文件
     */
    public static boolean copyFile(String from, String to) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{from, to}, null, changeQuickRedirect, true, 10785, new Class[]{String.class, String.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // The input stream is opened here and closed by writeStream; a missing source file
            // becomes a RuntimeException.
            InputStream in = new FileInputStream(from);
            File toFile = null;
            if (to != null) {
                toFile = new File(to);
            }
            // Passing false to writeStream truncates an existing target instead of appending to
            // it.
            return writeStream(toFile, in, false);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        }
    }

    public static Drawable createGradientDrawable(String color1, String color2, float roundCorner, int borderWidth, String borderColor) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{color1, color2, new Float(roundCorner), new Integer(borderWidth), borderColor}, null, changeQuickRedirect, true, 10777, new Class[]{String.class, String.class, Float.class, Integer.class, String.class}, Drawable.class);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        int[] colors = new int[2];
        try {
            colors[0] = Color.parseColor(color1);
            colors[1] = Color.parseColor(color2);
        } catch (Exception e) {
            colors[0] = Color.parseColor("#D928D2D1");
            colors[1] = Color.parseColor("#D92F9AF8");
        }

        int borderColor4;
        try {
            borderColor4 = Color.parseColor(borderColor);
        } catch (Exception e) {
            // An unparsable border color falls back to a fixed color; the border is drawn at
            // borderWidth either way.
            borderColor4 = Color.parseColor("#FF2BE0FF");
        }

        //gradient
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        // A left-to-right linear gradient over a rectangle with one radius for all four corners.
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadius(roundCorner);
        gradientDrawable.setStroke(borderWidth, borderColor4);

        return gradientDrawable;
    }

    public static Drawable createBottomRoundedGradient(String color1, String color2, int roundCorner) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{color1, color2, new Integer(roundCorner)}, null, changeQuickRedirect, true, 10773, new Class[]{String.class, String.class, Integer.class}, Drawable.class);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        int[] colors = new int[2];
        try {
            // Unlike the sibling methods this one prepends "#", so the caller passes the hex
            // digits without it; a string that already starts with "#" fails to parse and takes
            // the fallback colors.
            colors[0] = Color.parseColor("#" + color1);
            colors[1] = Color.parseColor("#" + color2);
        } catch (Exception e) {
            colors[0] = Color.parseColor("#04C7B7");
            colors[1] = Color.parseColor("#06CAD6");
        }

        //gradient
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // GradientDrawable reads radii as x,y pairs for top-left, top-right, bottom-right and
        // bottom-left, so the top corners stay square and only the bottom two are rounded.
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, roundCorner, roundCorner, roundCorner, roundCorner});

        return gradientDrawable;
    }

    public static Drawable createStrokedGradient(String color1, String color2, int roundCorner, int strokeWidth, int strokeColour) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{color1, color2, new Integer(roundCorner), new Integer(strokeWidth), new Integer(strokeColour)}, null, changeQuickRedirect, true, 10774, new Class[]{String.class, String.class, Integer.class, Integer.class, Integer.class}, Drawable.class);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        int[] colors = new int[2];
        try {
            colors[0] = Color.parseColor(color1);
            colors[1] = Color.parseColor(color2);
        } catch (Exception e) {
            colors[0] = Color.parseColor("#04C7B7");
            colors[1] = Color.parseColor("#06CAD6");
        }

        //gradient
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The stroke color is taken as an already-resolved ARGB int, so no parsing or fallback
        // applies to it.
        gradientDrawable.setStroke(strokeWidth, strokeColour);
        float corner = (float) roundCorner;
        // The same radius for both axes of all four corners, equivalent to a single corner radius.
        gradientDrawable.setCornerRadii(new float[]{corner, corner, corner, corner, corner, corner, corner, corner});

        return gradientDrawable;
    }

    public static Drawable createCornerRadiiGradient(String color1, String color2, int tlc, int trc, int brc, int blc) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{color1, color2, new Integer(tlc), new Integer(trc), new Integer(brc), new Integer(blc)}, null, changeQuickRedirect, true, 10775, new Class[]{String.class, String.class, Integer.class, Integer.class, Integer.class, Integer.class}, Drawable.class);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        int[] colors = new int[2];
        try {
            colors[0] = Color.parseColor(color1);
            colors[1] = Color.parseColor(color2);
        } catch (Exception e) {
            colors[0] = Color.parseColor("#04C7B7");
            colors[1] = Color.parseColor("#06CAD6");
        }

        //gradient
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Each corner's x and y radius share one value, in the order top-left, top-right,
        // bottom-right, bottom-left.
        float[] corners = new float[8];
        corners[0] = corners[1] = (float) tlc;
        corners[2] = corners[3] = (float) trc;
        corners[4] = corners[5] = (float) brc;
        corners[6] = corners[7] = (float) blc;
        gradientDrawable.setCornerRadii(corners);

        return gradientDrawable;
    }

    public static Drawable createStrokedCornerGradient(String color1, String color2, int tlc, int trc, int brc, int blc, int strokeWidth, int strokeColour) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{color1, color2, new Integer(tlc), new Integer(trc), new Integer(brc), new Integer(blc), new Integer(strokeWidth), new Integer(strokeColour)}, null, changeQuickRedirect, true, 10776, new Class[]{String.class, String.class, Integer.class, Integer.class, Integer.class, Integer.class, Integer.class, Integer.class}, Drawable.class);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        int[] colors = new int[2];
        try {
            colors[0] = Color.parseColor(color1);
            colors[1] = Color.parseColor(color2);
        } catch (Exception e) {
            colors[0] = Color.parseColor("#04C7B7");
            colors[1] = Color.parseColor("#06CAD6");
        }

        //gradient
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        float[] corners = new float[8];
        corners[0] = corners[1] = (float) tlc;
        corners[2] = corners[3] = (float) trc;
        corners[4] = corners[5] = (float) brc;
        corners[6] = corners[7] = (float) blc;
        gradientDrawable.setCornerRadii(corners);
        // Adds a border on top of the per-corner radii; the stroke color is a plain int that is
        // used unchanged.
        gradientDrawable.setStroke(strokeWidth, strokeColour);
        return gradientDrawable;
    }

    public static Drawable createGradientDrawableSafe(String color1, String color2, float roundCorner, int borderWidth, String borderColor) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{color1, color2, new Float(roundCorner), new Integer(borderWidth), borderColor}, null, changeQuickRedirect, true, 10778, new Class[]{String.class, String.class, Float.class, Integer.class, String.class}, Drawable.class);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        // Missing colors become UNSET_COLOR instead of fixed fallback colors, unlike
        // createGradientDrawable.
        int[] gradient = new int[2];
        try {
            parseColorInto(gradient, 0, color1);
            parseColorInto(gradient, 1, color2);
        } catch (Exception err) {
            // If either string is non-empty but unparsable, both slots are reset, discarding a
            // color that parsed successfully.
            gradient[0] = UNSET_COLOR;
            gradient[1] = UNSET_COLOR;
        }

        int borderColor4;
        try {
            // An empty or unparsable border color also becomes UNSET_COLOR, so the stroke is still
            // drawn with that color at borderWidth.
            borderColor4 = TextUtils.isEmpty(borderColor) ? UNSET_COLOR : Color.parseColor(borderColor);
        } catch (Exception e) {
            borderColor4 = UNSET_COLOR;
        }

        //gradient
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradient);
        // Aside from the color handling, the drawable is built exactly like
        // createGradientDrawable's.
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setCornerRadius(roundCorner);
        gd.setStroke(borderWidth, borderColor4);

        return gd;
    }

    /**
     * Return the dimensions of an image without
     * actually loading the bitmap.
     *
     * @param inputStream an InputStream from which to load the image dimensions
     * @return a Pair containing the width and height, or null when the image
     * could not be read
     */
    @Nullable
    public static Pair<Integer, Integer> getImageSize(InputStream inputStream) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inputStream}, null, changeQuickRedirect, true, 10744, new Class[]{InputStream.class}, Pair.class);
        if (result.isSupported) {
            return (Pair) result.result;
        }
        // A null stream fails fast with a NullPointerException before any buffer is taken from the
        // pool.
        Preconditions.checkNotNull(inputStream);

        // Reuses a pooled scratch buffer when one is free and allocates a fresh BUFFER_SIZE buffer
        // otherwise, so concurrent calls never share a buffer.
        ByteBuffer buffer = BUFFER_POOL.acquire();
        if (buffer == null) {
            buffer = ByteBuffer.allocate(BUFFER_SIZE);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            // The buffer's backing array becomes the decoder's temporary storage, which avoids a
            // new allocation on every header read.
            options.inTempStorage = buffer.array();

            BitmapFactory.decodeStream(inputStream, null, options);
            // BitmapFactory reports an unreadable header as -1, which is turned into null; the
            // stream is read but not closed here.
            return (options.outWidth != -1 && options.outHeight != -1)
                    ? Pair.create(options.outWidth, options.outHeight) : null;
        } finally {
            // Released in finally so the buffer returns to the pool even when decoding throws.
            BUFFER_POOL.release(buffer);
        }
    }

    /**
     * Return the dimensions of an image loaded in a byte array
     * without fully decoding the entire bitmap into memory.
     *
     * @param bytes the byte array containing the image.
     * @return a Pair containing the width and height, or null when the image
     * could not be read
     */
    @Nullable
    public static Pair<Integer, Integer> getImageSizeFromBytes(byte[] bytes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bytes}, null, changeQuickRedirect, true, 10743, new Class[]{byte[].class}, Pair.class);
        if (result.isSupported) {
            return (Pair) result.result;
        }
        // Wraps the array without copying and reuses getImageSize; a null array throws before that
        // check is reached.
        InputStream inputStream = new ByteArrayInputStream(bytes);
        return getImageSize(inputStream);
    }

    public static Bitmap decodeSampledPath(String path, int maxWidth, int maxHeight) throws Throwable {
        try {
            // Two passes over the file: a bounds-only decode fills outWidth and outHeight for
            // calculateInSampleSize, then the real decode applies the chosen sample size.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable err) {
            err.printStackTrace();
            // Only OutOfMemoryError is rethrown to the caller; every other throwable is logged and
            // turns into a null result.
            if (err instanceof OutOfMemoryError) {
                throw err;
            }
        }

        return null;
    }

    public static Bitmap decodeResource(Context context, int resId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(resId)}, null, changeQuickRedirect, true, 10750, new Class[]{Context.class, Integer.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Decodes a raw resource at full size as ARGB_8888; any exception or OutOfMemoryError is
        // logged and yields null, and the stream is closed on every path.
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = true;
        Bitmap bmpIcon = null;
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(resId);
            bmpIcon = BitmapFactory.decodeStream(is, null, bitmapOptions);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bmpIcon;
    }

    public static BitmapDrawable createBitmapDrawable(Context context, int resId, int maxWidth, int maxHeight) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(resId), new Integer(maxWidth), new Integer(maxHeight)}, null, changeQuickRedirect, true, 10751, new Class[]{Context.class, Integer.class, Integer.class, Integer.class}, BitmapDrawable.class);
        if (result.isSupported) {
            return (BitmapDrawable) result.result;
        }
        final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // RGB_565 halves the memory of ARGB_8888 but drops alpha, so transparent areas of the
        // resource come out opaque.
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = true;
        Bitmap bmpIcon = null;
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(resId);
            bmpIcon = BitmapFactory.decodeStream(is, null, bitmapOptions);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The decoded bitmap is stretched to exactly maxWidth x maxHeight through scaleBitmap,
        // ignoring its aspect ratio.
        return new BitmapDrawable(context.getResources(), scaleBitmap(bmpIcon, maxWidth, maxHeight));
    }

    public static Bitmap decodeFile(File path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 10756, new Class[]{File.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        Bitmap bitmap = null;
        FileInputStream fileInputStream = null;
        try {
            // A missing file returns null without an exception; undecodable data also yields null
            // from decodeStream.
            if (path.exists()) {
                fileInputStream = new FileInputStream(path);
                bitmap = BitmapFactory.decodeStream(fileInputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // I/O errors and out-of-memory failures both become null, and the finally block still
            // closes the stream.
            return null;
        } catch (OutOfMemoryError exp) {
            exp.printStackTrace();
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    public static Bitmap decodeSampledFile(File path, int maxWidth, int maxHeight) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path, new Integer(maxWidth), new Integer(maxHeight)}, null, changeQuickRedirect, true, 10758, new Class[]{File.class, Integer.class, Integer.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        Bitmap sampled = null;
        try {
            // Same two-pass decode as decodeSampledPath, but a missing file or an OutOfMemoryError
            // gives null, and other runtime exceptions propagate.
            if (path.exists()) {
                String pathStr = path.getAbsolutePath();

                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(pathStr, options);

                options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
                options.inJustDecodeBounds = false;

                sampled = BitmapFactory.decodeFile(pathStr, options);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }

        return sampled;
    }

    public static Bitmap decodeFilePath(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 10755, new Class[]{String.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        // Null or empty paths return null before any File is built; everything else goes through
        // decodeFile.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File targetFile = new File(path);
        return decodeFile(targetFile);
    }

    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path, new Integer(reqWidth), new Integer(reqHeight)}, null, changeQuickRedirect, true, 10757, new Class[]{String.class, Integer.class, Integer.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        // Null or empty paths return null; otherwise the file is decoded with
        // calculateInSampleSize against reqWidth and reqHeight.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File targetFile = new File(path);
        return decodeSampledFile(targetFile, reqWidth, reqHeight);
    }

    /**
     * Decodes a raw resource and scales it to the given size.
     *
     * @param ctx       The context used to open the resource
     * @param resId     The resource id
     * @param maxWidth  The target width
     * @param maxHeight The target height
     * @return The scaled bitmap
     */
    public static Bitmap getDrawableBitmap(Context ctx, int resId, int maxWidth, int maxHeight) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ctx, new Integer(resId), new Integer(maxWidth), new Integer(maxHeight)}, null, changeQuickRedirect, true, 10752, new Class[]{Context.class, Integer.class, Integer.class, Integer.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        // Returns the bitmap held by the drawable, already scaled to exactly maxWidth x maxHeight.
        return createBitmapDrawable(ctx, resId, maxWidth, maxHeight).getBitmap();
    }

    public static long getFileSize(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 10784, new Class[]{String.class}, Long.class);
        if (result.isSupported) {
            return ((Number) result.result).longValue();
        }
        // A blank path, a missing file and a directory all report -1, which callers such as
        // compressImage treat as a size.
        if (StringUtils.isBlank(path)) {
            return -1;
        }

        File file = new File(path);

        return (file.exists() && file.isFile() ? file.length() : -1);
    }

    public static String getParentPath(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 10788, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Null or empty input is returned unchanged; otherwise the text before the last separator,
        // so "/a/b/c.jpg" gives "/a/b", "c.jpg" gives "" and "/c.jpg" also gives "".
        if (TextUtils.isEmpty(path))
            return path;

        int lastIndex = path.lastIndexOf(File.separator);
        return lastIndex == -1 ? "" : path.substring(0, lastIndex);
    }

    public static Bitmap flipHorizontal(Bitmap origin) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{origin}, null, changeQuickRedirect, true, 10770, new Class[]{Bitmap.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        // 取该图片的高和宽
        int w = origin.getWidth();
        // The destination is a new ARGB_8888 bitmap with the source's dimensions, so the flipped
        // image keeps its size and gains an alpha channel.
        int h = origin.getHeight();

        Bitmap dstbmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstbmp);

        Matrix matrix = new Matrix();
        // Scaling x by -1 mirrors left to right; createBitmap shifts the mirrored pixels back into
        // positive coordinates, so the intermediate bitmap has the same size as the source.
        matrix.postScale(-1.0f, 1.0f);    // 水平翻转
        Bitmap dstBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);

        final Rect src = new Rect(0, 0, dstBM.getWidth(), dstBM.getHeight());
        final Rect dst = new Rect(0, 0, w, h);

        // Copies the mirrored intermediate into the ARGB_8888 destination at 1:1, because its
        // source and destination rects have equal sizes.
        canvas.drawBitmap(dstBM, src, dst, null);
        return dstbmp;
    }
}
