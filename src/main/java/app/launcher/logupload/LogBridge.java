/*
 * Forwards init, on/off switches and user fields to TrackerManager through one shared
 * LogUploadConfig, which TrackerManager receives in init and the setters change in place.
 */
package app.launcher.logupload;

import android.content.Context;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

import java.util.function.Supplier;
import app.tracker.TrackerManager;

/**
 * TrackerManager的初始化等相关操作放在此类内部，接受外部的命令控制
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LogBridge {

    /**
     * Exists from class load, so the setters work before init and change the same object that
     * TrackerManager later holds.
     */
    public static final LogUploadConfig config = new LogUploadConfig();

    public static void enableLogs() {
        setLogEnabled(true);
    }

    public static void init(@NonNull Context context) {

        //初始化期间先禁用上报，启动或授权后再开启
        TrackerManager.getInstance().setEnabled(false);

        TrackerManager.getInstance().init(context, config);
    }

    public static void setLogEnabled(boolean isAllowed) {
        TrackerManager.getInstance().setEnabled(isAllowed);
    }

    public static void setExtrasProvider(@NonNull Supplier<ConcurrentHashMap<String, String>> callback) {
        config.setExtrasProvider(callback);
    }

    public static void setUid(@NonNull String uid) {
        // Despite the method name, the value goes into the app extra string.
        config.setAppExtra(uid);
    }

    public static void setUidProvider(@NonNull Supplier<String> uid){
        config.setUidProvider(uid);
    }

}
