/*
 * Reads the app id from the manifest meta-data, Base64-decodes it and splits it into an eidPrefix
 * and a cvPrefix; a string resource can replace the eidPrefix. create builds one instance and
 * validates it. getInstance caches that instance in the volatile static field, using a lock on the
 * class. Each caller gets a fresh copy built from the cached fields, so the cached object is never
 * handed out. appName always equals eidPrefix.
 */
package app.meta;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.sysutil.MetaDataUtils;
import app.sysutil.ResourceUtils;
import app.log.IkLog;

/**
 * 基础配置信息
 */
public class AppIdMeta {
    @NonNull
    public final String appName;
    @NonNull
    public final String appId;
    @NonNull
    public final String eidPrefix;
    @NonNull
    public final String cvPrefix;

    public static final String appIdKey = "ah_appid";
    public static final String eidPrefixKey = "ik_eid_prefix";
    public static final int eidPrefixIndex = 0;
    public static final int cvPrefixIndex = 1;

    public AppIdMeta(String eidPrefix, String cvPrefix, String appId) {
        this.eidPrefix = eidPrefix == null ? "" : eidPrefix;
        this.cvPrefix = cvPrefix == null ? "" : cvPrefix;
        this.appId = appId == null ? "" : appId;
        // appName takes the already normalized eidPrefix, so a null eidPrefix gives an empty
        // appName, not null.
        this.appName = this.eidPrefix;
    }


    public static volatile AppIdMeta instance;


    @Override
    @NonNull
    public String toString() {
        return "AppIdMeta{" +
                "appName='" + appName + '\'' +
                ", eidPrefix='" + eidPrefix + '\'' +
                ", cvPrefix='" + cvPrefix + '\'' +
                ", appId='" + appId + '\'' +
                '}';
    }

    /**
     * Masks off the low seven bits, and any bit left over means a value above 127. For example 'a'
     * (0x61) leaves 0, while 0xE9 leaves 0x80 and counts as non-ASCII.
     */
    public static boolean isNonAscii( int ch) {
        return (ch & ~0x7f) != 0;
    }

    /**
     * 校验A|P|P的正确性
     */
    public static void validate(@NonNull AppIdMeta appIdMeta) {
        // Checks run in this order: appId, then cvPrefix, then the characters of each prefix, and
        // the first failure throws IllegalArgumentException. cvPrefix must be non-empty; eidPrefix
        // and appName may be empty but must then be pure ASCII.
        if (TextUtils.isEmpty(appIdMeta.appId)) {
            throw new IllegalArgumentException("ik_appid内容不能设置为空: 请参照FAQ文档排查 https://code.example/inf/android/atom/blob/master/FAQ.md");
        }
        if (TextUtils.isEmpty(appIdMeta.cvPrefix)) {
            throw new IllegalArgumentException(String.format("ik_appid内容错误: cv前缀反解内容为空(当前ik_appid为: %s), 请参照FAQ文档排查 https://code.example/inf/android/atom/blob/master/FAQ.md", appIdMeta.appId));
        }
        for (int i = appIdMeta.cvPrefix.length() - 1; i >= 0; i--) {
            if (isNonAscii(appIdMeta.cvPrefix.charAt(i))) {
                throw new IllegalArgumentException(String.format("ik_appid内容错误: 反解内容出的cv前缀含有非Ascii字符(当前ik_appid为: %s), 请参照FAQ文档排查 https://code.example/inf/android/atom/blob/master/FAQ.md", appIdMeta.appId));
            }
        }
        if (!TextUtils.isEmpty(appIdMeta.appName)) {
            for (int i = appIdMeta.appName.length() - 1; i >= 0; i--) {
                if (isNonAscii(appIdMeta.appName.charAt(i))) {
                    throw new IllegalArgumentException(String.format("ik_appid内容错误: 反解内容出的eidPrefix含有非Ascii字符(当前ik_appid为: %s), 请参照FAQ文档排查 https://code.example/inf/android/atom/blob/master/FAQ.md", appIdMeta.appId));
                }
            }
        }
        if (!TextUtils.isEmpty(appIdMeta.eidPrefix)) {
            for (int i = appIdMeta.eidPrefix.length() - 1; i >= 0; i--) {
                if (isNonAscii(appIdMeta.eidPrefix.charAt(i))) {
                    throw new IllegalArgumentException(String.format("ik_appid内容错误: 反解内容出的eidPrefix含有非Ascii字符(当前ik_appid为: %s), 请参照FAQ文档排查 https://code.example/inf/android/atom/blob/master/FAQ.md", appIdMeta.appId));
                }
            }
        }
    }

    public static AppIdMeta create(@NonNull Context context) {

        String encodedAppId = MetaDataUtils.getMetaDataString(context, appIdKey);
        // Null meta-data becomes an empty id, which decodes to no bytes and leaves both prefixes
        // empty, so validate rejects it on the appId check. Text that is not valid URL-safe Base64
        // makes Base64.decode throw IllegalArgumentException.
        String appId = encodedAppId == null ? "" : encodedAppId.trim();
        String text = new String(android.util.Base64.decode(appId, android.util.Base64.URL_SAFE));

        String eidPrefix = "";
        String cvPrefix = "";
        if (!TextUtils.isEmpty(text)) {
            String[] parts = text.split(":");
            // At least two colon-separated parts are needed. Decoded text "abc:x1" gives eidPrefix
            // "abc" and cvPrefix "x1", and parts after the second are ignored. Text without a
            // colon leaves both prefixes empty.
            if (parts.length >= 2) {
                eidPrefix = parts[0].trim();
                cvPrefix = parts[1].trim();
            }
        }

        String customEidPrefix = ResourceUtils.getStringResource(context, eidPrefixKey);
        // Any non-null resource, even an empty string, replaces the decoded eidPrefix, and
        // validate then checks the replacing value.
        if (customEidPrefix != null) {
            IkLog.logInfo("AtomManager", String.format("正在使用自定义埋点前缀覆盖从appid中解析出的埋点前缀, eidPrefix=%s", customEidPrefix));
            eidPrefix = customEidPrefix;
        }

        AppIdMeta appIdMeta = new AppIdMeta(eidPrefix, cvPrefix, appId);
        validate(appIdMeta);
        return appIdMeta;
    }

    @NonNull
    public static AppIdMeta getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (AppIdMeta.class) {
                if (instance == null) {
                    instance = AppIdMeta.create(context);
                }
            }
        }
        // If create threw, instance stays null and the next call tries again.
        return new AppIdMeta(instance.eidPrefix, instance.cvPrefix, instance.appId);
    }


}
