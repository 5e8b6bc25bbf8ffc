/*
 * Renders text as a square QR code bitmap with ZXing. The text is encoded to a BitMatrix, then
 * each module is copied into an opaque black or white ARGB pixel array. Null or empty content, or
 * a ZXing encoding failure, yields null.
 */
package app.media;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.util.StringUtils;

import java.util.Hashtable;

/**
 * 二维码生成
 * encode using zxing.
 */
public class QrCodeEncoder {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static Bitmap createQrCode(String content, int qrCodeSize) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{content, Integer.valueOf(qrCodeSize)}, null, changeQuickRedirect, true, 8182, new Class[]{String.class, Integer.class}, Bitmap.class);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        try {
            if(StringUtils.isNullOrEmpty(content)){
                return null;
            }
            Hashtable<EncodeHintType, Object> hashtable = new Hashtable<>();
            // Encodes the text as UTF-8 with no quiet-zone margin and error correction level M.
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hashtable.put(EncodeHintType.MARGIN, 0);
            hashtable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.MultiFormatWriter().encode(
                    content,
                    BarcodeFormat.QR_CODE,
                    qrCodeSize, qrCodeSize,
                    hashtable);

            // The matrix's own size is used because ZXing can return a matrix larger than
            // qrCodeSize when the code needs more modules than that.
            final int width = matrix.getWidth();
            final int height = matrix.getHeight();
            final int[] pixels = new int[width * height];
            for (int i = 0; i < height; ++i) {
                for (int j = 0; j < width; ++j) {
                    if (matrix.get(j, i)) {
                        // The index is row-major, e.g. width 200 and position (j=3, i=2) gives
                        // 2*200+3 = 403. Set bits become opaque black and clear bits opaque white.
                        pixels[i * width + j] = 0xff000000;
                    } else {
                        pixels[i * width + j] = 0xffffffff;
                    }
                }
            }

            Bitmap qrCode = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            qrCode.setPixels(pixels, 0, width, 0, 0, width, height);
            return qrCode;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
