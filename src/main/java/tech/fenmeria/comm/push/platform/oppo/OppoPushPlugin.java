/*
 * Connects the HeytapPushManager (OPPO) SDK to the VendorPushPlugin contract and is listed for
 * service loading through AutoService. init must run first, because it reads the app key and
 * secret that later SDK register calls pass on, and it asks for notification permission on the
 * first resumed activity. registerByDeviceId and register bind a cached register id at once;
 * otherwise they ask the SDK to register and bind the token from its callback. Those callbacks
 * read the shared registered flag and uid field, so a token that arrives after
 * unRegisterByDeviceId or unRegister is dropped.
 */
package tech.fenmeria.comm.push.platform.oppo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;

import app.log.IkLog;
import app.sdk.comm.push.log.PushLog;
import app.push.register.RegisterHelper;
import app.push.util2.PushUtils;
import app.push.oppo.OppoCallbackService;

import tech.fenmeria.comm.protocol.VendorPushPlugin;

@AutoService(VendorPushPlugin.class)
public class OppoPushPlugin implements VendorPushPlugin {
    public static final String TAG = "OppoPushPlugin";
    /**
     * Starts at -1 and unRegister resets it to 0; the register callback treats any uid of 0 or
     * below as no user.
     */
    public long uid = -1; // invalid uid
    /**
     * Empty until init fills them from the app meta-data; Bundle.getString gives null for an
     * absent key, so a missing entry leaves them null.
     */
    public String appKey = "";
    public String appSecret = "";
    public static final int PLATFORM_ID = 9;
    /**
     * Set by registerByDeviceId when push is supported and cleared by unRegisterByDeviceId; the
     * device callback checks it, so a late token is not bound after unregistering.
     */
    public boolean registered = false;

    @Override
    public void unRegisterByDeviceId(@NonNull Context context) {
        registered = false;
        PushLog.info(TAG, "unRegisterByDeviceId");
        IkLog.logDebug("PushUtils", "OppoPushLoader unRegisterByDeviceId");
    }

    @Override
    public void unRegister(@NonNull Context context, long uid) {
        PushLog.info(TAG, "unRegister uid:" + uid);
        // Clears the uid only when it matches the active one, so unregistering a stale user keeps
        // the current binding; setting 0 also makes a pending register callback drop its token.
        if (uid == this.uid) {
            this.uid = 0;
        }
    }

    @Override
    public void registerByDeviceId(@NonNull final Context context) {
        PushLog.info(TAG, "registerByDeviceId");
        if (!HeytapPushManager.isSupportPush()) {
            return;
        }
        // Set before the id lookup so the asynchronous callback below accepts its token; on an
        // unsupported device the flag is left unchanged.
        registered = true;
        String registerId = HeytapPushManager.getRegisterID();
        PushLog.info(TAG, "registerByDeviceId token:" + registerId);
        IkLog.logDebug("PushUtils", "OppoPushLoader registerByDeviceId token:" + registerId);
        // A cached register id is bound now; an empty one starts SDK registration with the key and
        // secret loaded by init.
        if (!TextUtils.isEmpty(registerId)) {
            RegisterHelper.registerDevice(context, PLATFORM_ID, registerId);
        } else {
            HeytapPushManager.register(context, appKey, appSecret, new OppoCallbackService() {
                @Override
                public void onRegister(int code, String token) {
                    PushLog.info(TAG, "registerByDeviceId onRegister token:" + token);
                    // Only result code 0 with a non-empty token is bound; every other outcome is
                    // only logged.
                    if (code == 0 && !TextUtils.isEmpty(token)) {
                        if (isRegistered(OppoPushPlugin.this)) {
                            RegisterHelper.registerDevice(context, PLATFORM_ID, token);
                        }
                    }
                }

                @Override
                public void onUnRegister(int code) {
                    super.onUnRegister(code);
                }
            });
        }
    }

    @Override
    public void register(@NonNull final Context context, final long uid) {
        PushLog.info(TAG, "register isSupportPush:" + HeytapPushManager.isSupportPush());
        // Stored before the support check, so even on an unsupported device unRegister can match
        // this uid later.
        this.uid = uid;
        if (!HeytapPushManager.isSupportPush()) {
            return;
        }
        String registerId = HeytapPushManager.getRegisterID();
        PushLog.info(TAG, "register token:" + registerId);
        if (!TextUtils.isEmpty(registerId)) {
            // With a cached id the uid is bound at once and no SDK registration or callback is
            // involved.
            RegisterHelper.registerUid(context, uid, PLATFORM_ID, registerId);
        } else {
            HeytapPushManager.register(context, appKey, appSecret, new OppoCallbackService() {
                @Override
                public void onRegister(int code, String token) {
                    PushLog.info(TAG, "register onRegister token:" + token);
                    if (code == 0 && !TextUtils.isEmpty(token)) {
                        // Uses the uid captured from this call, bound only while the field still
                        // holds it. A uid of 0 or below is never bound to the token.
                        if (uid > 0 && uid == OppoPushPlugin.this.uid) {
                            RegisterHelper.registerUid(context, uid, PLATFORM_ID, token);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void init(@NonNull Context context) {
        HeytapPushManager.init(context, false);
        PushLog.info(TAG, "init isSupportPush:" + HeytapPushManager.isSupportPush());
        if (!HeytapPushManager.isSupportPush()) {
            return;
        }
        Bundle metaData = PushUtils.getAppMetaData(context);
        PushLog.debug(TAG, "init metaData:" + metaData);
        // Without meta-data the keys stay empty and no permission request is hooked; the context
        // must be the Application itself, since it is cast below.
        if (metaData == null)
            return;
        appKey = metaData.getString("OPPO_APP_KEY");
        appSecret = metaData.getString("OPPO_APP_SECRET");
        PushLog.debug(TAG, "init mAppKey:" + appKey);
        // Only whether a secret is set appears in the log; its value is masked.
        PushLog.debug(TAG, "init mAppSecret:" + (TextUtils.isEmpty(appSecret) ? "" : "******"));
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Runs on the first activity resumed after init and then unregisters itself, so
                // each init asks for permission once.
                HeytapPushManager.requestNotificationPermission();
                ((Application) context).unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @NonNull
    @Override
    public String name() {
        return TAG;
    }

    /**
     * Static accessor that the anonymous device callback uses to read this instance's flag.
     */
    public static boolean isRegistered(OppoPushPlugin plugin) {
        return plugin.registered;
    }
}
