/*
 * The Huawei implementation of VendorPushPlugin, found through AutoService. It records the uid to
 * bind in a static field and binds that uid, or the device, to the token that HuaWeiMessageService
 * stores. When no token exists yet, the service does the binding once onNewToken fires.
 * Unregistering only clears local state.
 */
package tech.fenmeria.comm.push.platform.huawei;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.huawei.hms.push.HmsMessaging;

import app.sdk.comm.push.log.PushLog;
import app.push.register.RegisterHelper;

import tech.fenmeria.comm.protocol.VendorPushPlugin;

@AutoService(VendorPushPlugin.class)
public class HuaWeiPushPlugin implements VendorPushPlugin {

    public static final String TAG = "HuaWeiPushPlugin";
    public static final int PLATFORM_ID = 8;

    public static long registeredUid;

    @Override
    public void unRegisterByDeviceId(@NonNull Context context) {
        PushLog.info(TAG, "unRegisterByDeviceId");
    }

    @Override
    public void unRegister(@NonNull Context context, long uid) {
        PushLog.info(TAG, "unRegister uid:" + uid);
        // The field is cleared only when the uid matches, so unregistering some other uid leaves
        // the current uid in place.
        if (registeredUid == uid) {
            registeredUid = 0;
        }
    }

    @Override
    public void registerByDeviceId(@NonNull Context context) {
        PushLog.info(TAG, "registerByDeviceId sTOKEN:" + HuaWeiMessageService.token);
        if (!TextUtils.isEmpty(HuaWeiMessageService.token)) {
            RegisterHelper.registerDevice(context, PLATFORM_ID, HuaWeiMessageService.token);
        }
    }

    @Override
    public void register(@NonNull Context context, long uid) {
        // The uid is stored before the token check, so onNewToken can still bind it if the token
        // comes later.
        registeredUid = uid;
        PushLog.info(TAG, "register sTOKEN:" + HuaWeiMessageService.token);
        if (!TextUtils.isEmpty(HuaWeiMessageService.token)) {
            RegisterHelper.registerUid(context, uid, PLATFORM_ID, HuaWeiMessageService.token);
        }
    }

    @Override
    public void init(@NonNull Context context) {
        PushLog.info(TAG, "init");
        // Auto-init lets the HMS SDK obtain a token on its own, and that token then reaches
        // onNewToken.
        HmsMessaging.getInstance(context).setAutoInitEnabled(true);
    }

    @Override
    @NonNull
    public String name() {
        return TAG;
    }
}
