/*
 * Receives Xiaomi push callbacks. A clicked notification opens MiPushDispatcher with the message
 * content, and pass-through messages go straight to PassThroughHandler. A successful register
 * result binds the new regId to the uid that MiPushPlugin stored and, when PushFacade reports
 * registration, to the device. Arrival notices are only logged.
 */
package tech.fenmeria.comm.push.platform.mi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import push.facade.PushFacade;
import push.passthrough.PassThroughHandler;
import app.sdk.comm.push.log.PushLog;
import app.push.register.RegisterHelper;

public class MiMessageReceiver extends PushMessageReceiver {
    public static final String TAG = "MiMessageReceiver";

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context, miPushMessage);
        PushLog.info(TAG, "onNotificationMessageArrived message:" + miPushMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        Intent intent = new Intent();
        intent.setClass(context, MiPushDispatcher.class);
        // Starting an Activity from a context that is not an Activity requires this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The dispatcher reads this "data" extra and closes without action if it is empty.
        intent.putExtra("data", miPushMessage.getContent());
        context.startActivity(intent);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        // The content is forwarded as it is, with no empty check here.
        PassThroughHandler.handle(context, MiPushPlugin.PLATFORM_ID, miPushMessage.getContent());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // regId stays null when the result has no arguments, and TextUtils.isEmpty treats null as
        // empty, so such results are ignored.
        String regId = null;
        String command = miPushCommandMessage.getCommand();
        List<String> commandArguments = miPushCommandMessage.getCommandArguments();
        if (commandArguments != null && commandArguments.size() > 0) {
            regId = commandArguments.get(0);
        }
        // Only a successful "register" command (result code 0) with a non-empty regId goes on;
        // other commands and failures fall through without action.
        if ("register".equals(command) && miPushCommandMessage.getResultCode() == 0 && !TextUtils.isEmpty(regId)) {
            long uid = MiPushPlugin.registeredUid;
            // Binds only to a registered uid. The device is bound too once registerByDeviceId
            // has run, as it had no regId to report before this result.
            if (uid > 0) {
                RegisterHelper.registerUid(context, uid, MiPushPlugin.PLATFORM_ID, regId);
            }
            if (PushFacade.getInstance().isRegistered()) {
                RegisterHelper.registerDevice(context, MiPushPlugin.PLATFORM_ID, regId);
            }
        }
    }
}
