/*
 * Downloads an image with an HTTP GET and decodes it to a Bitmap on the calling thread, returning
 * null whenever the request or the decoding fails.
 */
package app.push.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpImageLoader implements ImageLoader {

    @Nullable
    @Override
    public Bitmap loadBitmap(@NonNull String imgUrl) {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try {
            conn = (HttpURLConnection) new URL(imgUrl).openConnection();
            // Connect and read each time out after 3000 ms; a timeout lands in the catch and
            // yields null.
            conn.setConnectTimeout(3 * 1000);
            conn.setReadTimeout(3 * 1000);
            // HttpURLConnection follows redirects only within the same protocol, so a hop from
            // http to https is not followed.
            conn.setInstanceFollowRedirects(true);
            conn.setUseCaches(true);
            conn.setDoOutput(false);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "close");
            inputStream = conn.getInputStream();
            // decodeStream returns null for data that is not a decodable image; an error status
            // makes getInputStream throw instead.
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
