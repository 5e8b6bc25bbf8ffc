/*
 * Connects the vivo PushClient SDK to the VendorPushPlugin contract. init initialises the client
 * and turns push on, and only logs the state the SDK reports. The uid is a static field, so
 * VIVOMessageReceiver, which the system creates, can read the user that register sets and
 * unRegister clears. register binds a cached reg id at once and otherwise leaves binding to that
 * receiver, while registerByDeviceId binds a cached id or rereads it after turnOnPush reports.
 */
package tech.fenmeria.comm.push.platform.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;

import app.log.IkLog;
import app.sdk.comm.push.log.PushLog;
import app.push.register.RegisterHelper;

import tech.fenmeria.comm.protocol.VendorPushPlugin;

@AutoService(VendorPushPlugin.class)
public class VivoPushPlugin implements VendorPushPlugin {
    public static final String TAG = "VivoPushPlugin";
    /**
     * Static, so it is shared by all instances and the receiver; 0 means no user, and the receiver
     * binds only when it is above 0.
     */
    public static long uid = 0; // invalid uid
    public static final int PLATFORM_ID = 10;

    @Override
    public void unRegisterByDeviceId(@NonNull Context context) {
        // Only logs; no state is cleared and no SDK call is made.
        IkLog.logDebug("PushUtils", "VivoPushPlugin" + "unRegisterByDeviceId");
    }

    @Override
    public void unRegister(@NonNull Context context, long uid) {
        PushLog.info(TAG, "unRegister uid:" + uid);
        // Clears the uid only when it matches the active user, so unregistering a stale user keeps
        // the current one.
        if (VivoPushPlugin.uid == uid) {
            VivoPushPlugin.uid = 0;
        }
    }

    @Override
    public void registerByDeviceId(@NonNull final Context context) {
        IkLog.logDebug("PushUtils", "VivoPushPlugin" + "registerByDeviceId" + " isSupport:" + PushClient.getInstance(context).isSupport());
        PushLog.info(TAG, "registerByDeviceId isSupport:" + PushClient.getInstance(context).isSupport());
        if (!PushClient.getInstance(context).isSupport())
            return;
        String regId = PushClient.getInstance(context).getRegId();
        PushLog.info(TAG, "registerByDeviceId regId:" + regId);
        // A missing reg id is read again once turnOnPush reports. VIVOMessageReceiver later binds
        // an id to a uid only, never to the device.
        if (!TextUtils.isEmpty(regId)) {
            RegisterHelper.registerDevice(context, PLATFORM_ID, regId);
        } else {
            PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // Reread on every state change, whatever the state value; an empty id is still
                    // ignored.
                    String laterRegId = PushClient.getInstance(context).getRegId();
                    PushLog.info(TAG, "registerByDeviceId onStateChanged state:" + state + " regId:" + laterRegId);
                    if (!TextUtils.isEmpty(laterRegId)) {
                        RegisterHelper.registerDevice(context, PLATFORM_ID, laterRegId);
                    }
                }
            });
        }
    }

    @Override
    public void register(@NonNull final Context context, final long uid) {
        // Stored before the support check so the receiver can bind a reg id that arrives later.
        VivoPushPlugin.uid = uid;
        PushLog.info(TAG, "register isSupport:" + PushClient.getInstance(context).isSupport());
        if (!PushClient.getInstance(context).isSupport())
            return;
        String regId = PushClient.getInstance(context).getRegId();
        PushLog.info(TAG, "register regId:" + regId);
        // With no cached id nothing is bound here; VIVOMessageReceiver binds the id when it
        // arrives, using the uid stored above.
        if (!TextUtils.isEmpty(regId)) {
            RegisterHelper.registerUid(context, uid, PLATFORM_ID, regId);
        }
    }

    @Override
    public void init(@NonNull Context context) {
        PushLog.info(TAG, "init isSupport:" + PushClient.getInstance(context).isSupport());
        if (!PushClient.getInstance(context).isSupport())
            return;
        // An initialise failure is only printed, and turnOnPush still runs after it.
        try {
            PushClient.getInstance(context).initialize();
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                IkLog.logDebug(TAG, "onStateChanged: " + state);
                PushLog.info(TAG, "init onStateChanged state:" + state);
            }
        });
    }

    @NonNull
    @Override
    public String name() {
        return TAG;
    }
}
