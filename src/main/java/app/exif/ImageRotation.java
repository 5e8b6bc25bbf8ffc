/*
 * Reads an image file's EXIF orientation tag and reports it as a rotation of 0, 90, 180 or 270
 * degrees. Both readers treat a missing tag as ORIENTATION_NORMAL, which gives 0. readRotation
 * maps the tag through toDegrees, while readOrientationDegrees uses its own switch with the same
 * mapping but catches a narrower set of exceptions.
 */
package app.exif;

import android.media.ExifInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;

public class ImageRotation {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 读取图片的旋转的角度
     *
     * @param path 图片绝对路径
     * @return 图片的旋转角度
     */
    public static int readRotation(String path) {
        PatchProxyResult dispatch = PatchProxy.proxy(new Object[]{path}, (Object)null, changeQuickRedirect, true, 10661, new Class[]{String.class}, Integer.class);
        if (dispatch.isSupported) {
            return ((Number)dispatch.result).intValue();
        } else {
            int degrees = 0;
            try {
                ExifInterface exifInterface = new ExifInterface(path);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Any exception, including a missing or unreadable file, leaves degrees at 0;
                // flipped or transposed orientations also map to 0.
                degrees = (int) toDegrees(orientation);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return degrees;
        }
    }

    public static int readOrientationDegrees(String filepath) {
        PatchProxyResult dispatch = PatchProxy.proxy(new Object[]{filepath}, (Object)null, changeQuickRedirect, true, 10662, new Class[]{String.class}, Integer.class);
        if (dispatch.isSupported) {
            return ((Number)dispatch.result).intValue();
        } else {
            int degree = 0;
            try {
                ExifInterface exif = new ExifInterface(filepath);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Only IOException is caught in this method, so runtime exceptions from
                // ExifInterface propagate, unlike in readRotation; orientations not listed keep
                // degree at 0.
                switch (orientation) {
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
                e.printStackTrace();
            }
            return degree;
        }
    }

    /**
     * Not patch-dispatched; maps the three rotation constants to their degrees and every other
     * value to 0, e.g. ORIENTATION_ROTATE_270 gives 270f, which readRotation casts to 270.
     */
    public static float toDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else {
            return exifOrientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        }
    }


}
