/*
 * Assembles the app's reporting metadata from AppIdMeta, the apk channel info and the ah_version
 * and ah_token meta-data, validating version and token before building. getInstance caches one
 * instance under a lock on AppIdMeta.class, the same monitor AppIdMeta.getInstance takes. create
 * re-enters that monitor while already holding it. Each caller gets a fresh copy of the cached
 * instance.
 */
package app.meta;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sysutil.MetaDataUtils;
import app.log.IkLog;

public class AtomMeta {
    //A|P|P
    public
    @NonNull
    final String appId;

    //A|P|P name
    public
    @NonNull
    final String appName;

    //version
    public
    @NonNull
    final String cv;

    //渠道
    public
    @NonNull
    final String cc;

    //激活来源
    public
    @NonNull
    final String lc;

    //AppToken
    public
    @NonNull
    final String appToken;


    public static final String versionKey = "ah_version";
    public static final String tokenKey = "ah_token";
    public static final String androidSuffix = "_Android";
    public static final String tokenPrefix = "token:";

    public static final String defaultCc = "GF10000";
    public static final String defaultLc = "3000000000000000";

    public AtomMeta(String appId, String cv, String cc, String lc, String appToken, String appName) {
        this.appId = appId == null ? "" : appId;
        this.cv = cv == null ? "" : cv;
        // A null cc or lc falls back to defaultCc or defaultLc, while the other fields fall back
        // to empty strings.
        this.cc = cc == null ? defaultCc : cc;
        this.lc = lc == null ? defaultLc : lc;
        this.appToken = appToken == null ? "" : appToken;
        this.appName = appName == null ? "" : appName;
    }

    @Override
    @NonNull
    public String toString() {
        return "AtomMeta{" +
                "appToken='" + appToken + '\'' +
                ", appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", cv='" + cv + '\'' +
                ", cc='" + cc + '\'' +
                ", lc='" + lc + '\'' +
                '}';
    }


    public static void validateToken(@Nullable String appToken) {
        if (TextUtils.isEmpty(appToken)) {
            throw new IllegalArgumentException("appToken不能设置为空: 请参照FAQ文档排查 https://code.example/inf/android/atom/blob/master/FAQ.md ");
        }
    }

    public static void validateCv(@Nullable String cv) {
        if (TextUtils.isEmpty(cv)) {
            throw new IllegalArgumentException("CV版号不能设置为空: 请参照FAQ文档排查 https://code.example/inf/android/atom/blob/master/FAQ.md ");
        }
    }

    @NonNull
    public static AtomMeta create(@NonNull Context context) {

        AppIdMeta appIdMeta = AppIdMeta.getInstance(context);
        ChannelInfo channelInfo = ChannelInfo.fromApk(context);
        // Either meta-data value may be null. parseToken and the trim below turn null into an
        // empty string, which the validators then reject.
        String cv = MetaDataUtils.getMetaDataString(context, versionKey);
        String appToken = MetaDataUtils.getMetaDataString(context, tokenKey);
        //解析appToken
        String resultToken = parseToken(appToken);
        //cv
        String strCv = cv == null ? "" : cv.trim();
        //信息合法性校验
        validateCv(strCv);
        validateToken(resultToken);

        // cv joins cvPrefix, the trimmed version and androidSuffix; for example prefix "x1" and
        // version "2.3.0" give "x12.3.0_Android". appName takes eidPrefix.
        return new AtomMeta(appIdMeta.appId, appIdMeta.cvPrefix + strCv + androidSuffix, channelInfo.channelCode, channelInfo.launchCode, resultToken, appIdMeta.eidPrefix);

    }

    @NonNull
    public static AtomMeta getInstance(@NonNull Context context) {

        if (instance == null) {
            synchronized (AppIdMeta.class) {
                if (instance == null) {
                    instance = AtomMeta.create(context);
                }
            }
        }
        // The copy keeps callers away from the cached object; if create threw, instance stays null
        // and the next call retries.
        return new AtomMeta(instance.appId, instance.cv, instance.cc, instance.lc, instance.appToken, instance.appName);
    }

    public static volatile AtomMeta instance;

    //解析token逻辑
    @NonNull
    public static String parseToken(@Nullable String appToken) {
        // Strips one leading "token:" and then trims, so "token: abc " becomes "abc". Without the
        // prefix only trimming applies, and null or empty input gives "".
        if (TextUtils.isEmpty(appToken))
            return "";
        String origin = appToken;
        String result = origin;
        if (origin.startsWith(tokenPrefix)) {
            result = origin.substring(tokenPrefix.length());
            IkLog.logInfo("AtomMeta", String.format("ik_token parse: %s --> %s", origin, result));
        }
        return result.trim();
    }

}
