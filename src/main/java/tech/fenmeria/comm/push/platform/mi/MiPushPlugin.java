/*
 * The Xiaomi implementation of VendorPushPlugin, found through AutoService. init starts MiPush
 * registration from the main process, using the app id and key from app meta-data, and routes SDK
 * logs to logcat. register and registerByDeviceId bind using the regId that MiPushClient already
 * holds. When there is none yet, MiMessageReceiver does the binding once the register result
 * arrives, using the uid kept in the static field.
 */
package tech.fenmeria.comm.push.platform.mi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.auto.service.AutoService;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import app.sdk.comm.push.log.PushLog;
import app.push.register.RegisterHelper;
import app.push.util2.PushUtils;

import tech.fenmeria.comm.protocol.VendorPushPlugin;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@AutoService(VendorPushPlugin.class)
@SuppressLint("RestrictedApi")
public class MiPushPlugin implements VendorPushPlugin {
    public static final String TAG = "MiPushPlugin";

    public static final int PLATFORM_ID = 3;

    public static long registeredUid;

    @Override
    public void unRegisterByDeviceId(@NonNull Context context) {
        PushLog.info(TAG, "unRegisterByDeviceId");
    }

    @Override
    public void unRegister(@NonNull Context context, long uid) {
        PushLog.info(TAG, "unRegister uid:" + uid);
        // The field is cleared only for the uid last registered; a different uid leaves it
        // untouched.
        if (uid == registeredUid) {
            registeredUid = 0;
        }
    }

    @Override
    public void registerByDeviceId(@NonNull Context context) {
        PushLog.info(TAG, "registerByDeviceId");
        // When the SDK has no regId yet, nothing is sent here; the receiver registers the device
        // later if PushFacade reports registration.
        String regId = MiPushClient.getRegId(context);
        if (!TextUtils.isEmpty(regId)) {
            RegisterHelper.registerDevice(context, PLATFORM_ID, regId);
        }
    }

    @Override
    public void register(@NonNull Context context, long uid) {
        // The uid is set before the regId is read, so the receiver can bind this uid when the
        // register result comes later.
        registeredUid = uid;
        String regId = MiPushClient.getRegId(context);
        PushLog.info(TAG, "register token:" + regId);
        if (!TextUtils.isEmpty(regId)) {
            RegisterHelper.registerUid(context, uid, PLATFORM_ID, regId);
        }
    }

    @Override
    public void init(@NonNull Context context) {
        Bundle appMetaData;
        // Registration is skipped in other processes or when no meta-data is returned; the logger
        // below is still installed in every case.
        if (PushUtils.isMainProcess(context) && (appMetaData = PushUtils.getAppMetaData(context)) != null) {
            PushLog.info(TAG, "init registerPush");
            MiPushClient.registerPush(context, appMetaData.getString("MI_APP_ID"), appMetaData.getString("MI_APP_KEY"));
        }
        Logger.setLogger(context, new LoggerInterface() {
            // The tag is ignored, and every SDK message is logged under this class's TAG at debug
            // level.
            @Override
            public void setTag(String tag) {
            }

            @Override
            public void log(String s, Throwable throwable) {
                Log.d(TAG, s, throwable);
            }

            @Override
            public void log(String s) {
                Log.d(TAG, s);
            }
        });
    }


    @Override
    @NonNull
    public String name() {
        return TAG;
    }
}
