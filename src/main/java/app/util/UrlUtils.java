/*
 * Appends the common query parameters from AtomManager's config to URLs and derives a device
 * identity, preferring the OAID and falling back to the Android id. getEncodedIdentity URL-encodes
 * only the OAID, getIdentity returns the raw value, and getDid simply delegates to getIdentity.
 * Each method except getDid first passes through the PatchProxy guard.
 */
package app.util;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.atom.model.AtomManager;

public class UrlUtils {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 为url 添加通用的参数
     * @param originalUrl 原始的url链接
     * @return 返回添加了新参数的新的url链接
     */
    public static String appendCommonParams(String originalUrl) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{originalUrl}, null, changeQuickRedirect, true,
                10170, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        /**** patch end ****/
        Uri oldUri = Uri.parse(originalUrl);
        if (oldUri.getQuery() == null || oldUri.getQuery().isEmpty()) {
            return originalUrl + "?" + AtomManager.getInstance().getConfig().getUrlParams();
        } else {
            return originalUrl + "&" + AtomManager.getInstance().getConfig().getUrlParams();
        }
    }

    public static String getEncodedIdentity() {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10168,
                new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        /**** patch end ****/
        String oaid = AtomManager.getInstance().getConfig().getOaid();
        String identity;
        // Only the OAID is UTF-8 URL-encoded; the Android id fallback is returned as it is.
        if (TextUtils.isEmpty(oaid)) {
            identity = AtomManager.getInstance().getConfig().getAndroidId();
        } else {
            try {
                identity = URLEncoder.encode(oaid, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                identity = "";
            }
        }
        // A missing or empty identity becomes "", so callers never receive null.
        if (TextUtils.isEmpty(identity)) {
            return "";
        }
        return identity;
    }

    public static String getIdentity() {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10169,
                new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        /**** patch end ****/
        String identity = AtomManager.getInstance().getConfig().getOaid();
        if (TextUtils.isEmpty(identity)) {
            identity = AtomManager.getInstance().getConfig().getAndroidId();
        }
        // Returns "" rather than null when neither the OAID nor the Android id is set.
        if (TextUtils.isEmpty(identity)) {
            return "";
        }
        return identity;
    }

    /** The device id the online-device list and session logout name this device by (getIdentity). */
    public static String getDid() {
        return getIdentity();
    }
}
