/*
 * Receives Huawei push callbacks: data messages go to PassThroughHandler, and new tokens are kept
 * in a static field that HuaWeiPushPlugin also reads. Either side can arrive first. A token that
 * lands after register is bound here using the stored uid, and one that lands before is bound by
 * the plugin.
 */
package tech.fenmeria.comm.push.platform.huawei;

import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import push.facade.PushFacade;
import push.passthrough.PassThroughHandler;
import app.sdk.comm.push.log.PushLog;
import app.push.register.RegisterHelper;

public class HuaWeiMessageService extends HmsMessageService {
    public static final String TAG = "HuaWeiMessageService";

    public static String token;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String data;
        PushLog.info(TAG, "onMessageReceived remoteMessage:" + message);
        data = message.getData();
        // Messages with no data payload are dropped without further handling.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        PassThroughHandler.handle(getApplicationContext(), HuaWeiPushPlugin.PLATFORM_ID, data);
    }

    @Override
    public void onNewToken(String s) {
        PushLog.info(TAG, "onNewToken token:" + s);
        PushLog.info(TAG, "onNewToken sUId:" + HuaWeiPushPlugin.registeredUid);
        if (TextUtils.isEmpty(s)) {
            return;
        }
        token = s;
        // Zero means no uid is currently registered, because HuaWeiPushPlugin.unRegister resets
        // the field to 0.
        if (HuaWeiPushPlugin.registeredUid > 0) {
            RegisterHelper.registerUid(getApplicationContext(), HuaWeiPushPlugin.registeredUid, HuaWeiPushPlugin.PLATFORM_ID, s);
        }
        if (PushFacade.getInstance().isRegistered()) {
            RegisterHelper.registerDevice(getApplicationContext(), HuaWeiPushPlugin.PLATFORM_ID, s);
        }
    }
}
