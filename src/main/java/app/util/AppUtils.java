/*
 * Static helpers that report facts about the running app and device: package metadata (label,
 * version, debug flag, icon) from PackageManager, foreground and process state from
 * ActivityManager and /proc/self/cmdline, and whether handlers for two outside apps are installed.
 * Every method except indexOfByte and isNetworkConnected first offers the call to the Robust
 * PatchProxy with the shared static changeQuickRedirect, and returns the proxy's result instead of
 * running its own body when that result reports isSupported. Several lookups catch their failures
 * and return null, 0 or false rather than throwing. isMainProcess relies on getCurrentProcessName,
 * which uses indexOfByte to cut the NUL-terminated command line.
 */
package app.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.log.IkLog;

public class AppUtils {

    /**
     * Static hook passed to each PatchProxy.proxy call in this class; the proxy uses it to decide
     * whether a method's body is replaced.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取app 的名称
     *
     * @param context 环境上下文
     * @return 返回当前app的名称
     */
    synchronized public static String getAppName(Context context) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9555,
                new Class[]{Context.class}, String.class);
        // A supported proxy result replaces the whole method, so nothing below runs; the same
        // guard opens the other patched methods in this file.
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        /**** patch end ****/
        String appName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo ai = pi.applicationInfo;
            // labelRes is the resource id of the manifest label; when the label is a literal
            // string rather than a resource it is 0, getString then throws, and the catch below
            // leaves appName null.
            int stringId = ai.labelRes;
            appName = context.getResources().getString(stringId);
        } catch (Exception e) {
            // Any failure, whether a missing package or a missing label resource, is printed and
            // null is returned.
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 获取app 的版本名称
     *
     * @param context 环境上下文
     * @return 返回当前的app的版本名称
     */
    synchronized public static String getVersionName(Context context) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9556,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        /**** patch end ****/
        String versionName = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取app的版本号
     *
     * @param context 环境上下文
     * @return 返回当前app的版本号
     */
    synchronized public static int getVersionCode(Context context) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9557,
                new Class[]{Context.class}, Integer.class);
        if (proxyResult.isSupported) {
            // The patched value is read through Number.intValue, so any numeric box the patch
            // returns is accepted.
            return ((Number) proxyResult.result).intValue();
        }
        /**** patch end ****/
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取当前app的包名
     *
     * @param context 环境上下文
     * @return 返回当前app的包名
     */
    synchronized public static String getPackageName(Context context) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9558,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        /**** patch end ****/
        String packageName = null;
        try {
            // The package looked up is the one context.getPackageName already names, so the result
            // normally equals that name and is null only when the lookup throws.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = pi.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 获取当前app的logo 图片
     *
     * @return 返回App的logo图片
     */
    synchronized public static Bitmap getAppIcon(Context context) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9559,
                new Class[]{Context.class}, Bitmap.class);
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        /**** patch end ****/
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            // Uses the application context's PackageManager, so the Context passed in only
            // supplies the package name.
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
            applicationInfo = null;
        }
        Drawable d = packageManager.getApplicationIcon(applicationInfo);
        // A BitmapDrawable already holds a bitmap, which is returned as it is without drawing.
        if (d instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) d;
            return bd.getBitmap();
        }
        // Other drawables, such as vector or adaptive icons, are drawn into a new ARGB_8888 bitmap
        // at their intrinsic size; intrinsic sizes are -1 when a drawable has none and
        // createBitmap rejects sizes below 1, so Math.max keeps at least 1, e.g. -1 x -1 becomes a
        // 1 x 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()),
                Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds a drawable draws into an empty rectangle, so they are set to cover the
        // whole canvas.
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return bitmap;
    }

    /**
     * Linear scan that returns the index of the first byte equal to valueToFind, or -1 when there
     * is none or the array is empty; e.g. {'a','b',0,0} searched for 0 gives 2.
     */
    public static int indexOfByte(byte[] byteArray, byte valueToFind) {
        for (int i = 0; i < byteArray.length; i++) {
            if (byteArray[i] == valueToFind) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 判断当前app是否在后台
     *
     * @param context 环境上下文
     * @return true 在后台， false 在前台
     */
    public static boolean isAppInBackground(Context context) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9561,
                new Class[]{Context.class}, Boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        /**** patch end ****/
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        // A null or empty process list is reported as foreground (false).
        if (tasks == null || tasks.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo task : tasks) {
            // Only a process whose name equals the package name exactly is checked, so secondary
            // processes such as "pkg:remote" are skipped, and the first match decides the answer.
            if (task.processName.equals(context.getPackageName())) {
                // Any importance other than IMPORTANCE_FOREGROUND, including visible or service
                // levels, counts as background.
                if (task.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    IkLog.logInfo(context.getPackageName(), "处于后台" + task.processName);
                    return true;
                } else {
                    IkLog.logInfo(context.getPackageName(), "处于前台" + task.processName);
                    return false;
                }
            }

        }
        // When no process matches the package name the app is also reported as foreground.
        return false;
    }

    /**
     * 判断当前app是否是第一次启动
     *
     * @return true 是第一次启动， false 不是第一次启动
     */
    public static boolean isFirstLaunch() {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9554,
                new Class[0], Boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        /**** patch end ****/
        AppConfig preferenceHelper = AppConfig.getInstance();
        // The default Boolean.TRUE is returned while nothing is stored under
        // "app_is_first_launcher", so this reports a first launch until a value is stored for that
        // key.
        Boolean isFirstLaunchTemp = preferenceHelper.get("app_is_first_launcher", Boolean.TRUE);
        return isFirstLaunchTemp;
    }

    /**
     * 判断当前app是否是属于Debug模式
     *
     * @param context 环境上下文
     * @return true 是Debug模式， false 不是Debug模式
     */
    public static boolean isDebugMode(Context context) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9560,
                new Class[]{Context.class}, Boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        /**** patch end ****/
        boolean isDebug = false;
        try {
            // Reads the IS_DEBUG meta-data entry of the manifest application; Bundle.getBoolean
            // gives false for a missing key, and when the application has no meta-data at all
            // metaData is null, the call throws, and the catch below leaves false.
            isDebug = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getBoolean("IS_DEBUG");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDebug;
    }

    /**
     * 判断当前app是否在主进程中运行
     *
     * @param context 环境上下文
     * @return true 是处于主进程， false 不是处于主进程中
     */
    public static boolean isMainProcess(Context context) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9562,
                new Class[]{Context.class}, Boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        /**** patch end ****/
        String processName = getCurrentProcessName(context);
        // The main process is named exactly as the package, so secondary processes with a suffix
        // and a null name from getCurrentProcessName both give false.
        return context.getPackageName().equals(processName);
    }

    /**
     * 通过io 读取/proc/self/cmdline文件，读取当前执行的进程名称，读取失败时从ActivityManager中查找
     *
     * @param context 环境上下文
     * @return 返回当前进程的名称
     */
    public static String getCurrentProcessName(Context context) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9563,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        /**** patch end ****/
        byte[] bytes = new byte[64];
        InputStream is = null;
        String processName = null;
        try {
            is = new FileInputStream("/proc/self/cmdline");
            int len = is.read(bytes);
            // /proc/self/cmdline holds the process name ended by a NUL byte, so the string is cut
            // at the first NUL; e.g. "com.x.app" plus NUL read as 10 bytes gives start 9 and the
            // name "com.x.app". When no NUL is found (-1) or it sits at 0, len stays at the byte
            // count read.
            int start = indexOfByte(bytes, (byte) 0x00);
            if (start > 0) {
                len = start;
            }
            // Bytes are decoded with the platform default charset.
            processName = new String(bytes, 0, len);
        } catch (IOException ex) {

        } finally {
            if (null != is) {
                try {
                    // The stream is closed in finally whether or not reading succeeded, and a
                    // failing close is ignored.
                    is.close();
                } catch (IOException igonred) {

                }
            }
        }

        // Falls back to ActivityManager when the file read failed or gave an empty name, matching
        // the entry whose pid equals this process's pid; any Throwable there leaves processName
        // null.
        if (TextUtils.isEmpty(processName)) {
            try {
                int myPid = android.os.Process.myPid();
                ActivityManager mActivityManager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> procList = mActivityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo pInfo : procList) {
                    if (pInfo.pid == myPid) {
                        processName = pInfo.processName;
                        break;
                    }
                }
            } catch (Throwable e) {

            }
        }
        return processName;
    }


    /**
     * 判断手机是否已经安装支付宝
     *
     * @return true 已安装， false 未安装
     */
    public static boolean isAlipayInstalled(Context context) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9564,
                new Class[]{Context.class}, Boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        /**** patch end ****/
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = it.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 判断手机是否已经安装微信
     *
     * @return true 已安装， false 未安装
     */
    public static boolean isWeixinInstalled(Context context) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9565,
                new Class[]{Context.class}, Boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        /**** patch end ****/
        try {
            // Uses the WeChat SDK to create and register an API object and asks it whether the app
            // is installed; any exception along the way is reported as not installed.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            wxapi.registerApp("YOUR_WECHAT_APP_ID");
            return wxapi.isWXAppInstalled();
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the active network is connected, asked through the application context. */
    public static boolean isNetworkConnected() {
        // Unlike the other methods here, this one has no patch guard and simply delegates to
        // CommonUtils.
        return app.util.misc.CommonUtils.isNetworkConnected(app.user.AppContext.getContext());
    }
}
