/*
 * Receives the vivo SDK's registration id and binds it to the user in VivoPushPlugin's static uid,
 * skipping an empty id or a uid of 0 or below, so binding happens only after register has stored a
 * user.
 */
package tech.fenmeria.comm.push.platform.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import app.sdk.comm.push.log.PushLog;
import app.push.register.RegisterHelper;

public class VIVOMessageReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onReceiveRegId(Context context, String regID) {
        PushLog.info("VIVOMessageReceiver", "onReceiveRegId regID:" + regID);
        PushLog.info("VIVOMessageReceiver", "onReceiveRegId sUID:" + VivoPushPlugin.uid);
        if (!TextUtils.isEmpty(regID)) {
            long uid = VivoPushPlugin.uid;
            if (uid > 0) {
                RegisterHelper.registerUid(context, uid, VivoPushPlugin.PLATFORM_ID, regID);
            }
        }
    }
}
