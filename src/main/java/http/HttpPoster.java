/*
 * Sends one blocking POST with a byte body and returns the whole response body, throwing on any
 * status other than 200. Timeouts are given in seconds and converted to milliseconds, and the
 * connection is disconnected and both streams closed whether the call succeeds or throws.
 */
package http;

import app.util.misc.CommonUtils;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPoster {

    @WorkerThread
    public static byte[] post(int readTimeoutSeconds, int connTimeoutSeconds, @NonNull String url, @NonNull byte[] data) throws Exception {
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection urlConn = null;
        try {
            URL url_obj = new URL(url);
            urlConn = (HttpURLConnection) url_obj.openConnection();
            urlConn.setRequestMethod("POST");
            // Asks the server not to keep the socket alive, which matches the disconnect in
            // finally.
            urlConn.setRequestProperty("Connection", "close");
            urlConn.setReadTimeout(readTimeoutSeconds * 1000);
            urlConn.setConnectTimeout(connTimeoutSeconds * 1000);
            urlConn.setInstanceFollowRedirects(true);
            urlConn.setUseCaches(false);
            urlConn.setDoOutput(true);

            os = urlConn.getOutputStream();
            os.write(data);
            os.flush();

            int rspCode = urlConn.getResponseCode();
            // Any code other than 200, including other 2xx codes, becomes an exception before the
            // body is read.
            if (rspCode != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("rspCode: " + rspCode);
            }

            is = urlConn.getInputStream();
            // Reads in 128-byte chunks until -1 into a growable buffer, so the response size is
            // limited only by memory.
            ByteArrayOutputStream bao = new ByteArrayOutputStream(256);
            byte[] buffer = new byte[128];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bao.write(buffer, 0, len);
            }
            return bao.toByteArray();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
            CommonUtils.closeQuietly(is);
            CommonUtils.closeQuietly(os);
        }
    }

}
