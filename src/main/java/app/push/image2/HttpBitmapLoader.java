/*
 * Downloads an image with an HTTP GET and decodes it into a Bitmap on the calling thread, which
 * blocks until the request finishes. Every failure, from a malformed URL to a timeout or an
 * unreadable response, is printed and returned as null.
 */
package app.push.image2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpBitmapLoader implements BitmapLoader {

    @Nullable
    @Override
    public Bitmap load(@NonNull String urlStr) {
        HttpURLConnection conn = null;
        InputStream stream = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // The connect and read timeouts are each 3000 ms and apply separately.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setInstanceFollowRedirects(true);
            conn.setUseCaches(true);
            conn.setDoOutput(false);

            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "close");
            stream = conn.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, so callers see
            // this the same way as a network failure.
            return BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (conn != null) {
                conn.disconnect();
            }

            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
