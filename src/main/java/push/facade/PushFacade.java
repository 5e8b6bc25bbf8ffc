/*
 * Central push singleton. init must run first: it stores the application, connection manager and
 * config, creates the notification channel, reports the switch state, and starts each vendor
 * plugin. The device-id and login registration paths then fetch a device id asynchronously from
 * the config, check it, and hand off to every vendor plugin. The unregister and logout paths undo
 * these steps, and the callback list is read by the notification handler.
 */
package push.facade;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.push2.ConnectionManager;
import app.push.loader.PushMessageHandler;
import app.sdk.comm.push.log.PushLog;
import app.push.register.RegisterHelper;
import app.push.report.PushReport;
import app.push.util2.PushUtils;
import app.log.IkLog;
import tech.fenmeria.comm.protocol.VendorPushPlugin;

public class PushFacade {
    public static final String TAG = "PushFacade";
    public static final PushFacade INSTANCE = new PushFacade();
    /**
     * Copy-on-write lets callbacks be added or removed while NotificationHandler iterates, without
     * a ConcurrentModificationException; each loop sees a snapshot.
     */
    public final List<PushMessageCallback> callbacks = new CopyOnWriteArrayList<>();
    public PushConfig pushConfig;
    public PushMessageHandler loginListener;
    public ConnectionManager accountService;
    /**
     * Set true only after a device-id registration passes the id check, and cleared by
     * unRegisterByDeviceId; login registration never changes it.
     */
    public boolean registered = false;
    public List<VendorPushPlugin> vendorPlugins;
    public Application application;


    public static PushFacade getInstance() {
        return INSTANCE;
    }



    public Context getContext() {
        return application;
    }

    public PushConfig getPushConfig() {
        return pushConfig;
    }

    public List<PushMessageCallback> getCallbacks() {
        return callbacks;
    }

    /**
     * 初始化推送模块
     *
     * @param pushConfig 推送配置
     */
    public void init(Application application, ConnectionManager mAccoutManager, @NonNull PushConfig pushConfig) {
        PushLog.info(TAG, "init :" + pushConfig);
        this.application = application;
        this.accountService = mAccoutManager;
        this.pushConfig = pushConfig;


        // Notification channels exist only from API 26, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                pushConfig.createNotificationChannel(nm);
            }
        }

        PushReport.reportSwitch(application);

        // The listener exists only when push is enabled and a connection manager was given;
        // otherwise it stays null and the login and logout attach and remove steps are skipped.
        if (pushConfig.isEnabled() && accountService != null) {
            loginListener = new PushMessageHandler(application);
        }

        // A read-only view, so plugins can't be added or removed through this field. It is null
        // until init runs, and the unregister loops dereference it without a check.
        vendorPlugins = Collections.unmodifiableList(pushConfig.getPushPlugins());

        for (VendorPushPlugin vendorPlugin : vendorPlugins) {
            vendorPlugin.init(application);
        }

    }

    public boolean isRegistered() {
        return registered;
    }

    public void registerByDeviceId() {
        // Only this entry point guards against a missing config; registerWhenLogin dereferences it
        // directly and throws a NullPointerException before init.
        if (getPushConfig() == null) {
            IkLog.logError(TAG, "registerByDeviceId getPushConfig() is null, please int sdk first");
            return;
        }

        PushLog.info(TAG, "registerByDeviceId");
        // The id arrives through the callback, possibly later, so registration finishes
        // asynchronously.
        getPushConfig().fetchDeviceId(this::realRegisterByDeviceId);
    }


    public void addCallback(@NonNull PushMessageCallback callback) {
        callbacks.add(callback);
    }

    public void registerWhenLogin(final long uid) {
        PushLog.info(TAG, "registerWhenLogin uid:" + uid);
        // The listener is attached at login and removed at logout, so it is attached only while
        // logged in.
        if (accountService != null && loginListener != null) {
            accountService.setAckStatusListener(loginListener);
        }
        // The uid is captured now and used whenever the device id is delivered.
        getPushConfig().fetchDeviceId(dd -> {
            realRegisterWhenLogin(uid, dd);
        });
    }

    public void setDebug(boolean debug) {
        PushLog.setDebugEnabled(debug);
    }


    public void unRegisterByDeviceId() {
        PushLog.info(TAG, "unRegisterByDeviceId");
        // Cleared before the plugins run, so isRegistered reports false even while unregistration
        // is still in progress.
        registered = false;
        for (VendorPushPlugin vendorPlugin : vendorPlugins) {
            vendorPlugin.unRegisterByDeviceId(application);
        }
        RegisterHelper.unRegisterDevice(application);
    }

    public void removeCallback(@NonNull PushMessageCallback callback) {
        callbacks.remove(callback);
    }


    public void unRegisterWhenLogout(final long uid) {
        PushLog.info(TAG, "unRegisterWhenLogout" + uid);
        if (accountService != null && loginListener != null) {
            accountService.removeAckStatusListener(loginListener);
        }
        for (VendorPushPlugin vendorPlugin : vendorPlugins) {
            vendorPlugin.unRegister(application, uid);
        }

        // The SDK-side uid unbind runs after every vendor plugin has been told.
        RegisterHelper.unRegisterUid(application, uid);
    }


    private void realRegisterByDeviceId(String deviceId) {
        // An empty id is logged and ends the attempt, so no plugin is registered and the flag
        // keeps its old value.
        if (PushUtils.isEmptyDeviceId(deviceId)) {
            IkLog.logError(TAG, "realRegisterByDeviceId，smid 非法，注册失败，smid = " + deviceId);
            return;
        }

        PushLog.info(TAG, "realRegisterByDeviceId, smid: " + deviceId);

        // Set before the plugin loop, so it is already true if a plugin throws.
        registered = true;

        for (VendorPushPlugin vendorPlugin : vendorPlugins) {
            vendorPlugin.registerByDeviceId(application);
        }
    }

    private void realRegisterWhenLogin(final long uid, String deviceId) {
        if (PushUtils.isEmptyDeviceId(deviceId)) {
            IkLog.logError(TAG, "realRegisterWhenLogin，smid 非法，注册失败，smid = " + deviceId);
            return;
        }

        PushLog.info(TAG, "realRegisterWhenLogin uid:" + uid + ",  smid: " + deviceId);
        // Each plugin gets the uid; the checked device id itself is only logged here.
        for (VendorPushPlugin vendorPlugin : vendorPlugins) {
            vendorPlugin.register(application, uid);
        }
    }


    public interface PushConfig {
        boolean isEnabled();

        String getAppId();

        String getAppKey();

        String getChannelId();

        String getUserId();

        void fetchDeviceId(@NonNull androidx.core.util.Consumer<String> callback);

        Map<String, String> getExtras();

        @NonNull
        List<VendorPushPlugin> getPushPlugins();

        void createNotificationChannel(@NonNull NotificationManager nm);

    }

}
