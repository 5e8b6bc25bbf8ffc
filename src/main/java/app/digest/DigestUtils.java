/*
 * Turns strings, byte arrays, streams and files into strings through ByteCodec, and signs URLs by
 * appending a random nonce and a ByteCodec-derived signature. Each method first asks PatchProxy
 * whether a patch handles the call, and returns the patch's result if so. The file readers go
 * through readStreamToString, except readFileContentUpper, which calls ByteCodec directly and
 * upper-cases the result.
 */
package app.digest;

import android.net.Uri;
import android.text.TextUtils;

import app.codec.ByteCodec;
import app.util.file.IoUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Locale;

public class DigestUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String encodeString(String string) {
        PatchProxyResult dispatch = PatchProxy.proxy(new Object[]{string}, (Object)null, changeQuickRedirect, true, 10584, new Class[]{String.class}, String.class);
        // Null or empty input returns "" without touching ByteCodec; other text is converted with
        // getBytes() in the platform default charset.
        return dispatch.isSupported ? (String)dispatch.result : TextUtils.isEmpty(string) ? "" : encodeBytes(string.getBytes());
    }

    public static String encodeBytes(byte bytes[]) {
        PatchProxyResult dispatch = PatchProxy.proxy(new Object[]{bytes}, (Object)null, changeQuickRedirect, true, 10585, new Class[]{byte[].class}, String.class);
        if (dispatch.isSupported) {
            return (String)dispatch.result;
        } else {
            try {
                // Any codec exception is printed and becomes a null return, so callers must handle
                // null.
                return ByteCodec.encodeBytes(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static String appendSignature(String url) {
        PatchProxyResult dispatch = PatchProxy.proxy(new Object[]{url}, (Object)null, changeQuickRedirect, true, 10590, new Class[]{String.class}, String.class);
        if (dispatch.isSupported) {
            return (String)dispatch.result;
        } else {
            SecureRandom random = new SecureRandom();
            String randomStr = "";
            // Builds a 20-digit nonce, each character a SecureRandom digit from 0 to 9.
            for (int i = 0; i < 20; i++) {
                randomStr += String.valueOf(random.nextInt(10));
            }
            //前一部分问号之后的内容
            String sid = Uri.parse(url).getQueryParameter("sid");
            String uid = Uri.parse(url).getQueryParameter("uid");
            String devi = Uri.parse(url).getQueryParameter("devi");

            String appSecret = encodeString("YOUR_SIGNING_SECRET");
            // The signed text is encodeString(secret) followed by sid, uid, devi and the nonce, in
            // that order; an absent query parameter is null and concatenates as the word null.
            String signature = sid + uid + devi + randomStr;
            signature = encodeString(appSecret + signature);
            signature = signature + "&s_rc=" + randomStr;

            // Both parameters are joined with '&', so url should already carry a query string; the
            // result ends in &s_sg=<signature>&s_rc=<nonce>.
            return url + "&s_sg=" + signature;
        }
    }

    public static String readStreamToString(InputStream inputStream) {
        PatchProxyResult dispatch = PatchProxy.proxy(new Object[]{inputStream}, (Object)null, changeQuickRedirect, true, 10587, new Class[]{InputStream.class}, String.class);
        if (dispatch.isSupported) {
            return (String)dispatch.result;
        } else {
            String s;
            try {
                s = ByteCodec.encodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
                s = "";
            }
            // A codec failure becomes ""; a non-empty result is trimmed, while null or empty
            // output is returned unchanged.
            return !TextUtils.isEmpty(s) ? s.trim() : s;
        }
    }

    public static String readFileToString(File file) throws IOException {
        PatchProxyResult dispatch = PatchProxy.proxy(new Object[]{file}, (Object)null, changeQuickRedirect, true, 10589, new Class[]{File.class}, String.class);
        if (dispatch.isSupported) {
            return (String)dispatch.result;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // A missing or unreadable file throws from the constructor as IOException; the finally
            // block still closes the stream after the read returns.
            return readStreamToString(fileInputStream);
        } finally {
            IoUtils.close(fileInputStream);
        }
    }

    public static String readFilePathToString(String filePath) throws IOException {
        PatchProxyResult dispatch = PatchProxy.proxy(new Object[]{filePath}, (Object)null, changeQuickRedirect, true, 10588, new Class[]{String.class}, String.class);
        if (dispatch.isSupported) {
            return (String)dispatch.result;
        } else {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(filePath);
                return readStreamToString(fileInputStream);
            } finally {
                IoUtils.closeQuietly(fileInputStream);
            }
        }
    }

    public static String readFileContentUpper(File file) {
        PatchProxyResult dispatch = PatchProxy.proxy(new Object[]{file}, (Object)null, changeQuickRedirect, true, 10586, new Class[]{File.class}, String.class);
        if (dispatch.isSupported) {
            return (String)dispatch.result;
        } else {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                String content = ByteCodec.encodeStream(inputStream);
                // Unlike readStreamToString, the content is not trimmed here; Locale.ENGLISH keeps
                // upper-casing independent of the device locale.
                return content.toUpperCase(Locale.ENGLISH);
            } catch (Exception e) {
                // Any failure, including a missing file, yields null rather than an exception.
                return null;
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
        }
    }
}
