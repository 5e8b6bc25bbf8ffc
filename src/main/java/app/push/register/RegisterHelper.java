/*
 * Reports this device's push token to a server and withdraws it. Each register or unregister call
 * returns at once and does its work on a new thread through PushUtils.runInNewThread. There it
 * builds a JSON POST with buildUidRequest or buildDeviceRequest and enqueues it on
 * IKNetworkManager; outcomes are only logged. Both builders share buildRequest, which gathers app,
 * version, brand, ROM, OPPO-support and notification-permission fields, and both take their URL
 * from PushFacade's config through buildUrl. Registration adds a one-item "meta" list holding the
 * push type and token, while unregistration sends the same body without it.
 */
package app.push.register;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;

import app.json.Jsons;
import app.log.IkLog;
import app.network.callback.TypedResultCallback;
import app.network.model.BaseResponse;
import app.network.model.RequestParams;
import app.network.model.ResultHolder;
import push.facade.PushFacade;
import app.sdk.comm.push.log.PushLog;
import app.push.util2.PushUtils;
import app.push.util2.RomUtils;

import tech.fenmeria.network.IKNetworkManager;

/**
 *  描述: （推送）注册
 */
public class RegisterHelper {

    public static final String TAG = "RegisterHelper";

    // 使用uid注册
    public static void registerUid(final Context context, final long uid, final int pushType, final String token) {
        // Zero or negative uids are dropped silently, before any logging or request.
        if (uid <= 0) {
            return;
        }
        Log.d(TAG, String.format(Locale.US, "uid = %d, pushType = %d, token = %s", uid, pushType, token));
        PushLog.debug(TAG, String.format(Locale.US, "uid = %d, pushType = %d, token = %s", uid, pushType, token));
        // Building the request inside the new thread keeps the package-manager, ROM and reflection
        // lookups in buildRequest off the caller's thread.
        PushUtils.runInNewThread(() -> {
            RequestParams params = buildUidRequest(context, uid);
            ArrayList<PushTokenInfo> meta = new ArrayList<>(1);
            meta.add(new PushTokenInfo(pushType, token));

            // The token is sent only through this list, because the body from buildUidRequest has
            // no token field, so "meta" must be added before enqueueing.
            params.reqBody.put("meta", meta);

            IKNetworkManager.getInstance().enqueue(params, new TypedResultCallback<BaseResponse>() {
                @Override
                public void onError(int code, @NonNull String message, @Nullable Throwable t) {
                    IkLog.logError(TAG, String.format(Locale.getDefault(), "register onFailure: %d ==> pushType= %d, token=%s, uid=%s",
                            code, pushType, token, uid));
                }

                @Override
                public void onSuccess(@NonNull String traceId, int code, @NonNull Headers headers, @NonNull BaseResponse baseResp) {
                    // Reaching onSuccess does not mean the server accepted the token.
                    // baseResp.isSuccess only decides which message is logged, and no retry
                    // happens either way.
                    if (baseResp.isSuccess()) {
                        IkLog.logInfo(TAG, String.format(Locale.getDefault(), "register onSuccess ==> pushType= %d, token=%s, resp=%s, traceId=%s, uid=%s", pushType, token, baseResp, traceId, uid));
                    } else {
                        IkLog.logInfo(TAG, String.format(Locale.getDefault(), "register onFailed ==> pushType= %d, token=%s, resp=%s, traceId=%s, uid=%s", pushType, token, baseResp, traceId, uid));
                    }
                }
            });
        });
    }

    // 使用设备id注册
    public static void registerDevice(final Context context, final int pushType, final String token) {
        Log.d(TAG, String.format(Locale.US, "registerByDeviceId pushType = %d, token = %s", pushType, token));
        PushLog.debug(TAG, String.format(Locale.US, "pushType = %d, token = %s", pushType, token));
        PushUtils.runInNewThread(() -> {
            // Same body as the uid path but built with uid 0, so buildRequest omits the "id" field
            // and the URL path comes from the config's channel id.
            RequestParams params = buildDeviceRequest(context);
            ArrayList<PushTokenInfo> meta = new ArrayList<>(1);
            meta.add(new PushTokenInfo(pushType, token));

            params.reqBody.put("meta", meta);
            IKNetworkManager.getInstance().enqueue(params, new TypedResultCallback<BaseResponse>() {
                @Override
                public void onError(int code, @NonNull String message, @Nullable Throwable t) {
                    IkLog.logError(TAG, String.format(Locale.getDefault(), "registerByDeviceId onFailure: %d ==> pushType= %d, token=%s ",
                            code, pushType, token));
                }

                @Override
                public void onSuccess(@NonNull String traceId, int code, @NonNull Headers headers, @NonNull BaseResponse baseResp) {
                    if (baseResp.isSuccess()) {
                        IkLog.logInfo(TAG, String.format(Locale.getDefault(), "registerByDeviceId onSuccess ==> pushType= %d, token=%s, resp=%s, traceId=%s", pushType, token, baseResp, traceId));
                    } else {
                        IkLog.logInfo(TAG, String.format(Locale.getDefault(), "registerByDeviceId onFailed ==> pushType= %d, token=%s, resp=%s, traceId=%s", pushType, token, baseResp, traceId));
                    }
                }
            });
        });
    }


    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void unRegisterUid(final Context context, final long uid) {
        // Same uid guard as registration.
        if (uid <= 0) {
            return;
        }
        Log.d(TAG, "unRegister: uid = " + uid);
        PushUtils.runInNewThread(() -> {
            // Unregistration reuses the registration body and URL but adds no "meta", so no token
            // is sent.
            RequestParams params = buildUidRequest(context, uid);
            // Here the result goes through enqueueForResult with a ResultHolder for BaseResponse
            // rather than a typed callback, so a failure reports only an int error code.
            IKNetworkManager.getInstance().enqueueForResult(params, new ResultHolder<>(BaseResponse
                    .class), new IKNetworkManager.ResultCallback() {

                @Override
                public void onSuccess(Object result) {
                    Log.d(TAG, "unRegister onSuccess: " + result);
                }

                @Override
                public void onFailure(int error) {
                    Log.e(TAG, "unRegister onFailure: " + error);
                }
            });
        });
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void unRegisterDevice(final Context context) {
        PushUtils.runInNewThread(() -> {
            RequestParams params = buildDeviceRequest(context);
            IKNetworkManager.getInstance().enqueueForResult(params, new ResultHolder<>(BaseResponse
                    .class), new IKNetworkManager.ResultCallback() {

                @Override
                public void onSuccess(Object result) {
                    IkLog.logInfo(TAG, "unRegister onSuccess: " + result);
                }

                @Override
                public void onFailure(int error) {
                    IkLog.logError(TAG, "unRegister onFailure: " + error);
                }
            });
        });
    }

    /**
     * The URL path is the config's app key, and the config extras are appended as query
     * parameters. buildUrl throws IllegalAccessError if that key is empty.
     */
    public static RequestParams buildUidRequest(Context context, long uid) {
        String url = buildUrl(getPushConfig().getAppKey(), getPushConfig().getExtras());
        return buildRequest(context, url, uid);
    }

    public static RequestParams buildDeviceRequest(Context context){
        // Uses the config's channel id as the URL path and otherwise matches buildUidRequest,
        // including the same IllegalAccessError when that value is empty.
        String url = buildUrl(getPushConfig().getChannelId(), getPushConfig().getExtras());
        return buildRequest(context, url, 0);
    }

    public static RequestParams buildRequest(Context context, String url, long uid) {
        RequestParams params = new RequestParams();
        params.reqUrl = url;
        params.reqType = IKNetworkManager.REQ_TYPE.POST;
        params.buildType = IKNetworkManager.BUILD_TYPE.JSON;
        HashMap<String, Object> reqBody = new HashMap<>();
        reqBody.put("platform", 2);
        reqBody.put("app_id", getPushConfig().getUserId());
        reqBody.put("version", getAppVersionCode(context));
        reqBody.put("model", Build.BRAND);
        // A uid of 0 marks a device-only request. Any nonzero uid is sent as a string under "id".
        if (uid != 0) {
            reqBody.put("id", String.valueOf(uid));
        }
        reqBody.put("device_id", getPushConfig().getAppId());
        RomUtils.RomInfo romInfo = RomUtils.getRomInfo();
        romInfo.setSupportOpush(isOppoPushSupported());
        // The ROM info is stored as a JSON string rather than a nested map. Its OPPO flag is set
        // first, so the flag is included in that string.
        reqBody.put("rom", Jsons.toJson(romInfo));

        // 添加通知栏权限开关
        boolean permissionEnabled = PushUtils.isNotificationEnabled(context);
        // Sent as 1 or 0 rather than as a boolean.
        reqBody.put("notify_enable", permissionEnabled ? 1 : 0);
        PushLog.info(TAG, "buildRequest reqBody:" + reqBody);
        params.reqBody = reqBody;
        return params;
    }

    public static PushFacade.PushConfig getPushConfig() {
        return PushFacade.getInstance().getPushConfig();
    }

    /**
     * Returns 0 when there is no PackageManager, and 1 when any step throws, such as a missing
     * package, a null versionName, or a concatenation that parseInt rejects.
     */
    public static int getAppVersionCode(Context context) {
        PackageManager packager = context.getPackageManager();
        if (packager == null) {
            return 0;
        }
        try {
            String versionName = packager.getPackageInfo(context.getPackageName(), 0).versionName;
            // 将版本名拼接为整型版本号
            StringBuilder stringBuilderVersion = new StringBuilder();
            // Every segment after the first gets a leading zero when it has one digit. For
            // example, "1.2.3" gives "1" + "02" + "03" = 10203, and "1.10.3" gives 11003. A
            // non-numeric part such as "1.0-beta" makes parseInt throw, so the method returns 1.
            String[] versions = versionName.split("\\.");
            for (int i = 0; i < versions.length; i++) {
                String version = versions[i];
                if (i == 0) {
                    stringBuilderVersion.append(version);
                } else {
                    // 只有一位时，补0
                    if (version.length() == 1) {
                        stringBuilderVersion.append(0).append(version);
                    } else {
                        stringBuilderVersion.append(version);
                    }
                }
            }

            return Integer.parseInt(stringBuilderVersion.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 1;
    }

    /**
     * Returns 1 only when HeytapPushManager.isSupportPush can be found and returns true. Using
     * reflection lets this run when the OPPO SDK is not packaged, which yields 0 and an info log
     * instead of a crash.
     */
    public static int isOppoPushSupported() {
        int result = 0;
        try {
            //使用反射调用
            Class class1 = Class.forName("com.heytap.msp.push.HeytapPushManager");
            Method method = class1.getMethod("isSupportPush");
            // invoke with a null receiver calls the method as a static method. If it were not
            // static, the NullPointerException would fall to the generic catch below and the
            // result would stay 0. The null check guards unboxing.
            Boolean object = (Boolean) method.invoke(null);
            if (object != null && object) {
                result = 1;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ee) {
            IkLog.logInfo(TAG, "isSupportOPush: 反射失败，未集成OPPO推送， " + ee.getMessage());
        } catch (Exception e) {
            IkLog.logError(TAG, "isSupportOPush: " + e.getMessage());
            PushLog.info(TAG, "BuildProps isSupportOPush error:" + e.getMessage());
        }

        return result;
    }

    /**
     * 用于创建和合成URL，会在path后面自动添加必须的问号和拼装参数
     *
     * @param path        path部分，为整个URL的主体
     * @param queryParams 参数对象，只支持文本的key value参数形式
     * @return 带参数的完整URL，这个方法会对参数值做URL编码
     * @throws IllegalAccessError 当参数path为空时，会抛出这个异常
     */
    public static String buildUrl(String path, Map<String, String> queryParams) {
        if (TextUtils.isEmpty(path)) {
            // IllegalAccessError is an Error, not an Exception, so callers' catch (Exception)
            // blocks do not intercept it.
            throw new IllegalAccessError("URL为空");
        }
        StringBuilder sb = new StringBuilder();
        // 判断链接本身是否已带参数，带参数则用&追加
        Uri uri = Uri.parse(path);
        Set<String> pathParams = uri.getQueryParameterNames();
        int pathParamsCount = pathParams.size();
        if (pathParamsCount != 0) {
            sb.append(path);
            sb.append("&");
        } else {
            if (path.charAt(path.length() - 1) != '?') {
                sb.append(path);
                sb.append("?");
            } else {
                sb.append(path);
            }
        }
        if (queryParams != null) {
            Iterator<Map.Entry<String, String>> iterator = queryParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> kv = iterator.next();
                // Entries with null values are skipped entirely. If every value is null, the
                // result ends in the bare "?" or "&" added above.
                if (kv.getValue() == null) {
                    continue;
                }
                String k = kv.getKey();
                String v = kv.getValue();

                // A separator is added unless the builder ends in "?" or "&".
                if (sb.lastIndexOf("?") != sb.length() - 1 && sb.charAt(sb.length() - 1) != '&') {
                    sb.append("&");
                }
                try {
                    sb.append(k);
                    sb.append("=");
                    sb.append(URLEncoder.encode(v, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

  
    /**
     * Pairs one push type with its token. Each register call puts exactly one instance into the
     * "meta" list.
     */
    public static class PushTokenInfo {
        public int push_type;
        public String token;

        public PushTokenInfo(int pushType, String token) {
            this.push_type = pushType;
            this.token = token;
        }
    }
}
