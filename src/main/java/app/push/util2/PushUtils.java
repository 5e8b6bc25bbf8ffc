/*
 * Shared push helpers. They build the PendingIntent that sends a tapped notification to the
 * dispatcher activity, check notification channels, and query process and foreground state. They
 * also read the notification permission and app meta-data, and post a built notification.
 * Configuration problems go through logOrThrow, which throws only when push debug logging is on
 * and otherwise logs. The process name is read from the kernel cmdline file first, with the
 * activity manager as fallback, and the main-process answer is cached in a static field.
 */
package app.push.util2;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import app.push.image2.HttpBitmapLoader;
import app.push.loader.PushMessage;
import app.push.notify.PushNotificationBuilder;
import app.log.IkLog;
import app.sdk.comm.push.log.PushLog;
import tech.fenmeria.comm.push.exception.NotificationConfigException;
import tech.fenmeria.comm.push.platform.ah.PushDispatcher;

/**
 * 推送集成模块内部使用的工具方法
 */

public class PushUtils {

    public static final String TAG = "PushUtils";

    public static PendingIntent createPushPendingIntent(Context context, String data, int requestCode) {
        // The raw payload travels as the "data" extra, and the new-task flag lets the activity
        // start without an existing task.
        Intent intent = new Intent(context, PushDispatcher.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data", data);
        // FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent with the same
        // request code, so distinct payloads need distinct request codes. FLAG_IMMUTABLE is added
        // from API 23.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /**
     * 服务端推送过来的channel_id是否在APP内有对应值
     */
    public static void checkChannelId(@NonNull Context context, @Nullable String channel_id, String rawData) {
        // A null or empty id and an id with no created channel both go to logOrThrow. When debug
        // logging is on this throws out to the caller; otherwise it only logs and returns.
        if (TextUtils.isEmpty(channel_id)) {
            String msg = "channel_id不能为空，请检查服务推送数据，原始数据为："+rawData;
            logOrThrow(msg);
        }  else {
            // NotificationManagerCompat returns null when no channel with this id exists, and also
            // below API 26 where channels do not exist.
            if (NotificationManagerCompat.from(context).getNotificationChannel(channel_id) == null) {
                String msg = "channel_id为："+channel_id+"，与lubancomm或者luban_laucher初始化时配置的channel信息匹配不上";
                logOrThrow(msg);
            }
        }
    }



    /**
     * 在新线程中执行
     */
    public static void runInNewThread(Runnable runnable) {
        // Each call starts a separate plain thread, with no pool, name or error handler.
        new Thread(runnable).start();
    }


    public static boolean isEmptyDeviceId(@Nullable String deviceId) {
        // Returns true for null or empty input and for the one fixed literal compared here.
        return TextUtils.isEmpty(deviceId) || "000000000000000000000000000000000000".equals(deviceId);
    }

    public static boolean isAppInBackground(Context ctx) {
        // Starts as background and becomes false only if a foreground-importance process lists
        // this package in its pkgList.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Below API 21 the scan is skipped entirely, so the method reports background.
        if (am != null && Build.VERSION.SDK_INT > 20) {//API版本号检测
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null){
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo != null && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : processInfo.pkgList) {
                            if (TextUtils.equals(activeProcess, ctx.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                }
            }


        }
        return isInBackground;
    }

    /**
     * Null until the first isMainProcess call, after which the stored answer is returned without
     * reading the process name again.
     */
    public static Boolean mainProcessCache = null;

    public static boolean isMainProcess(Context context) {
        if (mainProcessCache == null) {
            // The main process is the one whose name equals the package name. A secondary process
            // such as "pkg:push" differs by its suffix and yields false.
            mainProcessCache = context.getPackageName().equals(getProcessName(context));
        }
        return mainProcessCache;
    }

    public static String getProcessName(Context context) {
        String processName = null;
        FileInputStream fis = null;
        try {
            // /proc/self/cmdline holds the process name followed by a NUL byte. Only the first 64
            // bytes are read.
            byte[] buffer = new byte[64];
            int len;
            fis = new FileInputStream("/proc/self/cmdline");
            len = fis.read(buffer);
            final int zeroInd = indexOfByte(buffer, ((byte) 0));
            // The name ends at the first NUL; for example, bytes "com.x\0" give zeroInd 5 and the
            // name "com.x". If no NUL is found, or it is at index 0, the read length is used
            // instead.
            processName = new String(buffer, 0, zeroInd > 0 ? zeroInd : len);
        } catch (IOException e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        // This fallback runs when the file gave no name. It matches this pid against the running
        // processes, and any error leaves processName null.
        if (TextUtils.isEmpty(processName)) {
            int pid = android.os.Process.myPid();
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
                Iterator i = runningApps.iterator();
                while (i.hasNext()) {
                    ActivityManager.RunningAppProcessInfo next = (ActivityManager.RunningAppProcessInfo) i.next();
                    if (next.pid == pid) {
                        processName = next.processName;
                        break;
                    }
                }
            } catch (Throwable e) {
            }
        }
        return processName;
    }

    /**
     * Finds the first occurrence of the target byte in the array,
     * returns the index number, -1 means not found
     */
    public static int indexOfByte(byte[] array, byte b) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == b) {
                return i;
            }
        }
        return -1;
    }

    /**
     *  checking if notifications are enabled
     */
    public static boolean isNotificationEnabled(Context context){
        try {
            // This reflects the app-wide notification permission, not the settings of individual
            // channels.
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (NoSuchMethodError ignore){
            //support库版本过低没有新方法，返回false
            return false;
        }
    }

    /**
     * debug模式下，将错误抛出，以便开发同学直接定位错误
     * */
    public static void logOrThrow(String msg) {
        // The exception is unchecked, as no throws clause is declared, so it propagates through
        // callers such as checkChannelId.
        if (PushLog.isDebugEnabled()) {
            throw new NotificationConfigException(msg);
        } else {
            IkLog.logError("LubanComm", msg);
        }
    }


    /**
     * 显示推送通知
     */
    public static void showNotification(Context context, PushMessage message) {
        // A new builder and HttpBitmapLoader are made on every call. build runs before the try, so
        // only failures from posting are caught.
        PushNotificationBuilder builder = new PushNotificationBuilder(context, new HttpBitmapLoader());
        Notification notification = builder.build(context, message);
        try {
            // message.getId() is the notification id, so a message with an already-shown id
            // replaces that notification instead of adding one.
            NotificationManagerCompat.from(context).notify(message.getId(), notification);
        } catch (Exception e) {
            IkLog.logError(TAG, "showNotification:" + e.getMessage());
        }
    }

    public static Bundle getAppMetaData(Context context) {
        try {
            // Returns null when the package lookup fails or when the app declares no meta-data, so
            // callers must check for null.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData;
        } catch (Exception e) {
            return null;
        }
    }
}
