/*
 * Keeps the process-wide hot-fix state and runs patching and rollback. init must run first: it
 * stores the config and context, drops local patch files left from a different app version, and
 * starts the worker thread that patch() posts PatchExecutor jobs to. Rollback reads the current
 * patch and its class list from the shared fields and undoes native libraries, dex redirects and
 * resources. It then clears those fields and the stored patch files and uploads a status record.
 * Several getters also build the device and app query string that is sent with network requests.
 */
package com.meituan.robust;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.robust.track.TrackHotfixApply;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.List;

public class PatchManager {
    /**
     * Created while the class initializes and before the static block runs, so the worker thread
     * object exists before the native library is loaded.
     */
    public static final PatchManager sInstance = new PatchManager();
    public Handler mWorkHandler;

    /**
     * Started once in init. A second start of the same thread throws IllegalThreadStateException,
     * so init is meant to run once per process.
     */
    public HandlerThread mHandlerThread = new HandlerThread("PatchThread");
    /**
     * Null means not yet computed; isMainProcess fills it on first use and caches it from then on.
     */
    public Boolean mIsMainProcess = null;
    public PatchConfig mPatchConfig;
    public Context mContext;
    /**
     * Request sequence number, bumped only inside the synchronized getAtomString, so concurrent
     * callers each get a distinct seq value.
     */
    public int netIndex = 0;

    /**
     * Set by code outside this class after a patch is applied; rollbackDex needs it and every
     * rollback path that reaches a patch type clears it.
     */
    public PatchesInfo mCurrentPatchInfo;
    public Patch mCurrentPatch;

    public static PatchManager getInstance() {
        return sInstance;
    }

    public String getUa() {
        String ua = "";
        try {
            // Spaces are stripped so the value fits in a query string, e.g. manufacturer "Acme"
            // and model "X 1" give "AcmeX1"; any failure leaves the empty string.
            ua = android.os.Build.MANUFACTURER + android.os.Build.MODEL;
            ua = ua.replace(" ", "");
        } catch (Throwable e) {
        }
        return ua;
    }

    public String getCc() {
        return mPatchConfig != null ? mPatchConfig.getCc() : "";
    }

    public String getUid() {
        return mPatchConfig != null ? mPatchConfig.getUid() : "";
    }

    /**
     * Uses the API level, not the release name, e.g. SDK_INT 30 gives "android_30".
     */
    public String getOsVersion() {
        return "android_" + Build.VERSION.SDK_INT;
    }

    public String getUploadUrl() {
        return mPatchConfig != null ? mPatchConfig.getUploadUrl() : null;
    }

    public String getQueryUrl() {
        return mPatchConfig != null ? mPatchConfig.getQueryUrl() : null;
    }

    public String getDevi() {
        return PatchUtils.getDevi();
    }

    public String getEvid() {
        return PatchUtils.getEvid(mContext);
    }

    public String getAppName() {
        return mPatchConfig != null ? mPatchConfig.getAppName() : "";
    }

    /**
     * Any failure, such as an unknown package, yields the empty string rather than an exception.
     */
    public String getAppVersionName(Context context) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = pi.versionName;
        } catch (Throwable e) {
        }
        return version;
    }

    /**
     * The fields are assigned before the null check, so a failed call still leaves them set.
     */
    public void init(Context context, PatchConfig patchConfig) {
        mPatchConfig = patchConfig;
        mContext = context;

        if (mPatchConfig == null || mContext == null) {
            throw new IllegalArgumentException("PatchConfig or Context can not be null!");
        }

        PatchUncaughtExceptionHandler.getInstance().setDefaultUncaughtExceptionHandler();

        PatchUtils.initPatchDirIfNeeded();

        // If the stored patch was built for another app version, e.g. stored "1.2.0" while "1.3.0"
        // is installed, all patch files, patch info, crash info and update info are wiped.
        // TextUtils.equals treats two nulls as equal.
        Patch patch = PatchUtils.getLocalPatchInfo(context);
        if (patch != null) {
            String currentVersion = PatchManager.getInstance().getAppVersionName(context);
            if (!TextUtils.equals(patch.getAppVersion(), currentVersion)) {
                PatchUtils.clearAllFiles(PatchUtils.getBasePatchDir());
                PatchUtils.clearLocalPatchInfo(context);
                PatchUtils.clearCrashInfo(context);
                PatchUtils.clearHotfixUpdateInfo(context);
            }
        }

        // The worker thread must be started before getLooper, which blocks until the looper
        // exists; mWorkHandler stays null until this point, so patch() cannot be called before
        // init.
        mHandlerThread.setPriority(Thread.MAX_PRIORITY);
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());
    }

    public Handler getHandler() {
        return mWorkHandler;
    }

    public PatchConfig getPatchConfig() {
        return mPatchConfig;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns "" before init. Otherwise it builds something like
     * "uid=..&osversion=android_30&..&seq=1", where seq grows by one on each call. Values are
     * appended as they are.
     */
    public synchronized String getAtomString() {
        if (mPatchConfig == null || mContext == null) {
            return "";
        }
        netIndex++;
        StringBuilder sb = new StringBuilder();
        sb.append("uid=").append(getUid());
        sb.append("&osversion=").append(getOsVersion());
        sb.append("&ua=").append(getUa());
        sb.append("&appname=").append(getAppName());
        sb.append("&appversion=").append(getAppVersionName(mContext));
        sb.append("&cc=").append(getCc());
        sb.append("&cv=").append(mPatchConfig.getCv());
        sb.append("&evid=").append(getEvid());
        sb.append("&seq=").append(netIndex);
        return sb.toString();
    }

    /**
     * Compares the package name with this process's name. The result is cached, so the context
     * passed in is only used on the first call.
     */
    public boolean isMainProcess(Context context) {
        if (mIsMainProcess == null) {
            mIsMainProcess = context.getPackageName().equals(readProcessName(context));
        }
        return mIsMainProcess;
    }

    /**
     * Reads the first 64 bytes of /proc/self/cmdline, where the process name ends at the first
     * zero byte, so longer names are cut to 64 bytes.
     */
    private String readProcessName(Context context) {
        byte[] buffer = new byte[64];
        FileInputStream is = null;
        String name = null;
        try {
            is = new FileInputStream("/proc/self/cmdline");
            int len = is.read(buffer);
            // If nothing is read, the buffer is still all zeros, so k is 0, then len (-1), and new
            // String throws. The catch leaves name null, which triggers the ActivityManager
            // fallback below.
            int k = indexOf(buffer, (byte) 0);
            // k is -1 when no zero byte is found in 64 bytes; then the whole read length is used.
            if (k <= 0) {
                k = len;
            }
            name = new String(buffer, 0, k);
        } catch (Throwable ignore) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Throwable e) {
            }
        }
        if (TextUtils.isEmpty(name)) {
            // fallback
            try {
                // Scans running app processes for our pid; if none matches, the null or empty name
                // from above is returned.
                int pid = android.os.Process.myPid();
                ActivityManager aManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo pi : aManager.getRunningAppProcesses()) {
                    if (pi.pid == pid) {
                        return pi.processName;
                    }
                }
            } catch (Throwable ignore) {
            }
        }
        return name;
    }

    /**
     * Linear scan returning the first index of c, or -1 when absent.
     */
    private int indexOf(byte[] data, byte c) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] == c) {
                return i;
            }
        }
        return -1;
    }

    public Patch getCurrentPatch() {
        return mCurrentPatch;
    }

    public void setCurrentPatch(Patch currentPatch) {
        this.mCurrentPatch = currentPatch;
    }

    public PatchesInfo getCurrentPatchInfo() {
        return mCurrentPatchInfo;
    }

    public void setCurrentPatchInfo(PatchesInfo currentPatchInfo) {
        this.mCurrentPatchInfo = currentPatchInfo;
    }

    public void installApk(String path) {
        PatchUtils.tryInstallApk(path);
    }

    /**
     * Runs asynchronously on the worker thread; a null patch or callback is passed through to
     * PatchExecutor unchanged.
     */
    public void patch(Patch patch, PatchCallBack callBack) {
        mWorkHandler.post(new PatchExecutor(callBack, patch));
    }

    public void patch() {
        patch(null, null);
    }

    public void patch(PatchCallBack callBack) {
        patch(null, callBack);
    }

    /**
     * Supplies a default callback because rollbackSync does nothing when the callback is null.
     */
    public void rollback() {
        Patch patch = PatchManager.getInstance().getCurrentPatch();
        PatchCallBack callBackImpl = new PatchCallBackImpl();
        rollbackSync(patch, callBackImpl);
    }

    public void rollback(PatchCallBack callBack) {
        Patch patch = PatchManager.getInstance().getCurrentPatch();
        if (callBack == null) {
            callBack = new PatchCallBackImpl();
        }
        rollbackSync(patch, callBack);
    }

    /**
     * Dex and so rollback finish before this returns. When resources or Flutter are involved, the
     * work is queued on the main thread and this method returns before it runs, so the outcome
     * reaches the callback later.
     */
    public void rollbackSync(Patch patch, final PatchCallBack callBack) {
        if (callBack == null) {
            return;
        }
        try {
            callBack.onLogging("start rollback!");
            callBack.onRollbackStart();
            // With no current patch there is nothing to undo in memory, so only the stored files
            // and patch info are removed and success is reported.
            if (patch == null) {
                callBack.onLogging("delete all files in: " + PatchConstants.ORIGIN_PATCH_DIR);
                PatchUtils.clearAllFiles(PatchConstants.ORIGIN_PATCH_DIR);
                PatchUtils.clearLocalPatchInfo(mContext);
                callBack.onRollbackApplied(true, patch, "no patch to rollback!");
                return;
            }
            final PatchType patchType = patch.getPatchType();
            if (patchType == null) {
                callBack.onLogging("delete all files in: " + PatchConstants.ORIGIN_PATCH_DIR);
                PatchUtils.clearAllFiles(PatchConstants.ORIGIN_PATCH_DIR);
                PatchUtils.clearLocalPatchInfo(mContext);
                callBack.onRollbackApplied(true, patch, "no patch type!");
                return;
            }
            // Resource or Flutter patches run entirely on the main thread, at the front of its
            // queue, in the order so, dex, resources.
            if (patchType.hasRes || patchType.hasFlutter) {
                // resource rollback has to run on the main thread
                new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (patchType.hasSo) {
                                rollbackSo(patch, callBack);
                            }
                            if (patchType.hasDex) {
                                rollbackDex(patch, callBack);
                            }
                            if (patchType.hasRes || patchType.hasFlutter) {
                                rollbackResource(patch, callBack);
                            }
                            callBack.onRollbackApplied(true, patch, "patch rollback success!");
                            uploadRollbackLog(patch, 3, "patch rollback success!", 0L);
                        } catch (Throwable e) {
                            callBack.onRollbackApplied(false, patch, "patch rollback failed! exception: " + e.getMessage());
                            callBack.onLogging("patch rollback failed!");
                            uploadRollbackLog(patch, 2, "patch rollback failed! exception: " + e.getMessage(), 0L);
                        } finally {
                            // Runs on success and failure alike, so the in-memory patch state and
                            // stored patch files are always discarded after an attempt.
                            PatchManager.getInstance().setCurrentPatchInfo(null);
                            PatchManager.getInstance().setCurrentPatch(null);
                            callBack.onLogging("delete all files in: " + PatchConstants.ORIGIN_PATCH_DIR);
                            PatchUtils.clearAllFiles(PatchConstants.ORIGIN_PATCH_DIR);
                            PatchUtils.clearLocalPatchInfo(mContext);
                        }
                    }
                });
            } else if (patchType.hasDex || patchType.hasSo) {
                // Order here is dex then so, the reverse of the main-thread branch. Status 3 marks
                // success and 2 failure in the uploaded log.
                try {
                    if (patchType.hasDex) {
                        rollbackDex(patch, callBack);
                    }
                    if (patchType.hasSo) {
                        rollbackSo(patch, callBack);
                    }
                    callBack.onRollbackApplied(true, patch, "patch rollback success!");

                    uploadRollbackLog(patch, 3, "patch rollback success!", 0L);
                } catch (Throwable e) {
                    callBack.onRollbackApplied(false, patch, "patch rollback failed! exception: " + e.getMessage());
                    callBack.onLogging("patch rollback failed!");
                    uploadRollbackLog(patch, 2, "patch rollback failed! exception: " + e.getMessage(), 0L);
                } finally {
                    PatchManager.getInstance().setCurrentPatchInfo(null);
                    PatchManager.getInstance().setCurrentPatch(null);
                    callBack.onLogging("delete all files in: " + PatchConstants.ORIGIN_PATCH_DIR);
                    PatchUtils.clearAllFiles(PatchConstants.ORIGIN_PATCH_DIR);
                    PatchUtils.clearLocalPatchInfo(mContext);
                }

            } else {
                callBack.onRollbackApplied(false, patch, "patch type empty!");
            }

        } catch (Throwable e) {
            // A failure before any branch runs is reported only when a patch exists, because
            // uploadRollbackLog dereferences it.
            if (patch != null) {
                callBack.onRollbackApplied(false, patch, "patch type empty!");
                uploadRollbackLog(patch, 2, "patch rollback failed! exception: " + e.getMessage(), 0L);
            }
        }
    }


    /**
     * Undoes method redirection by nulling each patched class's static ChangeQuickRedirect fields.
     * Any problem, including missing patch info or an empty class list, ends in a thrown
     * IllegalStateException so the caller's catch reports rollback failure.
     */
    private void rollbackDex(Patch patch, PatchCallBack callBack) {
        if (callBack == null) {
            return;
        }
        try {
            PatchesInfo patchesInfo = PatchManager.getInstance().getCurrentPatchInfo();
            if (patchesInfo == null) {
                callBack.onRollbackDex(false, patch, "current patch info is null!");
                callBack.onLogging("current patch info is null!");
                throw new IllegalStateException("current patch info is null!");
            }
            List<PatchedClassInfo> classInfoList = patchesInfo.getPatchedClassesInfo();
            if (classInfoList == null || classInfoList.isEmpty()) {
                callBack.onRollbackDex(false, patch, "no class found to rollback!");
                callBack.onLogging("no class found to rollback!");
                throw new IllegalStateException("no class found to rollback!");
            }
            for (PatchedClassInfo patchedClassInfo : classInfoList) {
                String className = patchedClassInfo.patchedClassName;
                String redirectClassName = patchedClassInfo.patchClassName;
                callBack.onLogging("patchedClassName: " + className);
                callBack.onLogging("patchClassName: " + redirectClassName);
                // Loads each class by name; an unknown name throws and aborts the loop, so classes
                // after it stay redirected.
                Class<?> clazz = Class.forName(className);
                Field[] fields = clazz.getDeclaredFields();
                for (Field field : fields) {
                    String fieldType = field.getType().getCanonicalName();
                    String redirectClazzType = ChangeQuickRedirect.class.getCanonicalName();
                    // Fields are matched by canonical type name; only fields whose declaring class
                    // matches the loaded class are cleared.
                    if (TextUtils.equals(fieldType, redirectClazzType)) {
                        String declaringClass = field.getDeclaringClass().getCanonicalName();
                        String realClazzType = clazz.getCanonicalName();
                        if (!TextUtils.equals(declaringClass, realClazzType)) {
                            continue;
                        }
                        callBack.onLogging("find ChangeQuickRedirect: " + redirectClassName);
                        field.setAccessible(true);
                        // The null target means the field is expected to be static; an instance
                        // field would throw here and fail the whole dex rollback.
                        field.set(null, null);
                    }
                }
            }
            callBack.onRollbackDex(true, patch, "dex rollback success!");
            callBack.onLogging("dex rollback success!");
        } catch (Throwable e) {
            callBack.onRollbackDex(false, patch, "dex rollback failed! exception: " + e.getMessage());
            throw new IllegalStateException(e);
        }
    }

    /**
     * Deletes everything in the app lib directory; a failure is reported and rethrown wrapped so
     * rollbackSync records the rollback as failed.
     */
    private void rollbackSo(Patch patch, PatchCallBack callBack) {
        if (callBack == null) {
            return;
        }
        try {
            PatchUtils.clearAllFiles(PatchConstants.APP_LIB_DIR);
            callBack.onRollbackSo(true, patch, "so rollback success!");
        } catch (Throwable e) {
            callBack.onRollbackSo(false, patch, "so rollback failed! exception: " + e.getMessage());
            throw new IllegalStateException(e);
        }
    }


    /**
     * Exceptions are caught and reported only through the callback, so a failed resource rollback
     * does not stop rollbackSync from reporting overall success.
     */
    private void rollbackResource(Patch patch, PatchCallBack callBack) {
        Bundle metaData = mContext.getApplicationInfo().metaData;
        // The AOT library name comes from manifest metadata, defaulting to "libapp.so", and is
        // written back into Flutter so it loads that library again.
        String aot = "libapp.so";
        if (metaData != null) {
            aot = metaData.getString("FlutterLoader.aot-shared-library-name", "libapp.so");
        }

        try {
            // Three Flutter API layouts are tried in turn, each only if the one before threw: a
            // static field on FlutterMain, then a field on the FlutterLoader singleton, then the
            // application info reached through FlutterInjector.
            Class cl = Class.forName("io.flutter.view.FlutterMain");
            Field sAotSharedLibraryName = cl.getDeclaredField("sAotSharedLibraryName");
            sAotSharedLibraryName.setAccessible(true);
            sAotSharedLibraryName.set(null, aot);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                Class fl = Class.forName("io.flutter.embedding.engine.loader.FlutterLoader");
                Object instance = PatchReflectUtils.invoke(fl, null, "getInstance");
                Field aotSharedLibraryName = fl.getDeclaredField("aotSharedLibraryName");
                aotSharedLibraryName.setAccessible(true);
                aotSharedLibraryName.set(instance, aot);
            } catch (Throwable e2) {
                e2.printStackTrace();
                try {
                    Class finj = Class.forName("io.flutter.FlutterInjector");
                    Object instance = PatchReflectUtils.invoke(finj, null, "instance");
                    Class fl = Class.forName("io.flutter.embedding.engine.loader.FlutterLoader");
                    Object flInst = PatchReflectUtils.getField(finj, instance, "flutterLoader");
                    flInst = PatchReflectUtils.getField(fl, flInst, "flutterApplicationInfo");
                    PatchReflectUtils.setField(Class.forName("io.flutter.embedding.engine.loader.FlutterApplicationInfo"), flInst, "aotSharedLibraryName", aot);
                } catch (Throwable e3) {
                    e3.printStackTrace();
                    callBack.onRollbackResource(false, patch, "flutter resource rollback failed! exception: " + e3.getMessage());
                }
            }
        }

        try {
            // Re-applies resources from the installed APK path. The resource step runs even when
            // every Flutter attempt failed.
            String baseFilePath = PatchManager.getInstance().getContext().getApplicationInfo().sourceDir;
            PatchResourceUtils.isResourceCanPatch(mContext);
            PatchResourceUtils.monkeyPatchExistingResources(mContext, baseFilePath);
            callBack.onRollbackResource(true, patch, "common resource rollback succcess!");
        } catch (Throwable e) {
            callBack.onRollbackResource(false, patch, "common resource rollback failed! exception: " + e.getMessage());
        }
    }


    /**
     * Callers pass 3 for success and 2 for failure, with a cost of 0. The patch must be non-null
     * because its url, md5 and version are read.
     */
    private void uploadRollbackLog(Patch patch, int status, String error_msg, long costTime) {
        TrackHotfixApply trackApply = new TrackHotfixApply();
        trackApply.app_name = PatchManager.getInstance().getAppName();
        trackApply.app_version = PatchManager.getInstance().getAppVersionName(PatchManager.getInstance().getContext());
        trackApply.patch_url = patch.getUrl();
        trackApply.patch_md5 = patch.getMd5();
        trackApply.patch_version = patch.getVersion();
        trackApply.status = String.valueOf(status);
        trackApply.error_msg = error_msg;
        trackApply.cost = String.valueOf(costTime);
        PatchHttpWorker.uploadLog("hotfix_apply", "quality", trackApply);
    }

    static {
        // Runs on first use of the class; if the library cannot be loaded, the class fails to
        // initialize and getInstance cannot be reached.
        System.loadLibrary("ikbspatch");
    }


}
