/*
 * Downloads an image over HTTP(S) and decodes it into an ARGB_8888 Bitmap. It returns null when
 * the URL is malformed, the connection or read fails, or the bytes are not a decodable image. The
 * call blocks on the network, so it belongs on a worker thread: Android rejects network access
 * from the main thread with an exception this method does not catch.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 *  Image loader
 */
public class BitmapLoader {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Load bitmap by url.
     * @param url The image url.
     */
    public static Bitmap loadBitmap(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 10396, new Class[]{String.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        Bitmap bm = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            URL imageUrl = new URL(url);
            conn = (HttpURLConnection) imageUrl.openConnection();
            // A non-success HTTP status makes getInputStream throw an IOException (for example
            // FileNotFoundException on a 404). That exception lands in the catch below and the
            // method returns null.
            conn.connect();
            is = conn.getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bm = BitmapFactory.decodeStream(is, null, options);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Cleanup runs on success and failure alike. Each resource is null-checked because the
            // failure may have happened before it was assigned.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bm;
    }
}
