/*
 * Static helpers for a hotfix patch flow. They unpack a patch archive's dex, native-library,
 * resource and APK entries into per-version directories. Diff entries are rebuilt by calling
 * CalreZa.doPatchNative, and every result is checked against the MD5 carried in its entry name.
 * Patch dex elements and native-library paths are then spliced into the app's PathClassLoader by
 * reflection. getFileInfo is the shared parser of the "name[.suffix].md5.type" entry naming used
 * by copyNativeLib, extractRes, revertApk and getPatchType. Patch metadata, crash counts and
 * update-prompt state live in three private SharedPreferences files, and a generated identifier is
 * cached in two static fields.
 */
package com.meituan.robust;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.quavatro.ingkee.calreza.CalreZa;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class PatchUtils {
    /**
     * Lower-case hex alphabet indexed by a 4-bit nibble in bytesToHexString, so MD5 strings come
     * out lowercase and are compared as such against the MD5 parts of entry names.
     */
    public static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Read buffer size for compressFile: 1024 * 128 = 131072 bytes.
     */
    public static final int BUFFER = 1024 * 128;
    /**
     * Raw identifier set by getEvid, either the stored one or a generated date-plus-letters value;
     * it stays null, and getDevi returns null, until getEvid has run once in this process.
     */
    public static String sOriginDevi;
    /**
     * Cache for getEvid's result, the hex of the reversed raw identifier; once it is non-empty,
     * getEvid returns it without reading preferences.
     */
    public static String sTempDevi;

    /**
     * The cast holds only when this class was loaded by a PathClassLoader; any other loader type
     * makes it throw ClassCastException.
     */
    public static PathClassLoader getPathClassLoader() {
        return (PathClassLoader) PatchUtils.class.getClassLoader();
    }

    /**
     * The field is looked up on the runtime class of pathList, and the returned Object is an array
     * that combineArray handles through java.lang.reflect.Array.
     */
    public static Object getDexElements(Object pathList) throws Exception {
        return PatchReflectUtils.getField(pathList.getClass(), pathList, "dexElements");
    }

    /**
     * pathList is read through BaseDexClassLoader because both PathClassLoader and DexClassLoader
     * inherit it, so the same call serves the app loader and the patch loader in injectDexSoPath.
     */
    public static Object getPathList(Object baseDexClassLoader) throws Exception {
        return PatchReflectUtils.getField(Class.forName("dalvik.system.BaseDexClassLoader"), baseDexClassLoader, "pathList");
    }

    /**
     * Used only on the SDK > 22 branch of injectDexSoPath.
     */
    public static Object getNativeLibraryPathElements(Object pathList) throws Exception {
        return PatchReflectUtils.getField(pathList.getClass(), pathList, "nativeLibraryPathElements");
    }

    public static String getFlutterLibPath() {
        return PatchConstants.APP_LIB_DIR + File.separator + getFlutterLibName();
    }

    public static String getFlutterLibName() {
        // A null or empty configured name falls back to "libapp.so"; getPatchType compares lib/
        // entries against this value to set hasFlutter.
        String flutterLibName = PatchManager.getInstance().getPatchConfig().getFlutterLibName();
        return TextUtils.isEmpty(flutterLibName) ? "libapp.so" : flutterLibName;
    }

    /**
     * Loads the patch file through a DexClassLoader whose parent is the app loader. It then
     * prepends the patch's dex elements and/or native-library paths to the app loader's own lists,
     * so lookups that walk those lists in order reach patch code first. Only the parts flagged in
     * the patch type are merged, and each merged part fires its own callback. Any failure is
     * logged through the callback and rethrown as IllegalStateException, so true is the only value
     * ever returned.
     */
    public static boolean injectDexSoPath(Patch patch, String outPutDexFileDir, PatchCallBack patchCallBack) {
        PatchType patchType = patch.getPatchType();
        try {
            PathClassLoader pathLoader = PatchUtils.getPathClassLoader();

            Context context = PatchManager.getInstance().getContext();

            // getDir creates the private "iklib" directory if needed. It is the patch loader's
            // native search path and, on SDK 22 and below, the directory placed first in
            // nativeLibraryDirectories.
            File libraryPathElementsFolder = context.getDir("iklib", Context.MODE_PRIVATE);
            if (!libraryPathElementsFolder.exists()) {
                libraryPathElementsFolder.mkdirs();
            }
            // Optimized dex output goes to outPutDexFileDir; because the parent is the app loader,
            // patch classes can resolve app classes.
            DexClassLoader dexLoader = new DexClassLoader(patch.getLocalPath(), outPutDexFileDir, libraryPathElementsFolder.getAbsolutePath(),
                    pathLoader);

            // leftPathList is the app loader's path list; both merges write back into it, which
            // changes class and library lookup for the whole app loader.
            Object leftPathList = PatchUtils.getPathList(pathLoader);
            //合并dex
            if (patchType.hasDex) {
                Object leftDexElements = PatchUtils.getDexElements(getPathList(pathLoader));
                Object rightDexElements = PatchUtils.getDexElements(getPathList(dexLoader));
                // Patch elements go first because combineArray copies its first argument to the
                // front: 2 patch elements and 5 app elements give a 7-element array with the patch
                // at indexes 0 and 1, typed like the app array.
                Object dexElements = combineArray(rightDexElements, leftDexElements);
                PatchReflectUtils.setField(leftPathList, leftPathList.getClass(), "dexElements", dexElements);
                patchCallBack.onPatchDexPrepare(true, patch, "dex prepare success!");
                patchCallBack.onLogging("dex prepare success!");
            }

            if (patchType.hasSo) {
                if (Build.VERSION.SDK_INT > 22) {
                    Object leftNativeLibraryPathElements = PatchUtils.getNativeLibraryPathElements(getPathList(pathLoader));
                    Object rightNativeLibraryPathElements = PatchUtils.getNativeLibraryPathElements(getPathList(dexLoader));
                    // Only the first of the patch loader's native path elements is prepended,
                    // wrapped in a one-element Object array; combineArray still types the result
                    // after the app's array.
                    Object[] arr = {Array.get(rightNativeLibraryPathElements, 0)};
                    Object NativeLibraryPathElements = combineArray(arr, leftNativeLibraryPathElements);
                    PatchReflectUtils.setField(leftPathList, leftPathList.getClass(), "nativeLibraryPathElements", NativeLibraryPathElements);
                } else {
                    // SDK <= 22: 把补丁的so目录插到nativeLibraryDirectories最前面
                    File[] leftDirectories = (File[]) PatchReflectUtils.getField(leftPathList.getClass(), leftPathList, "nativeLibraryDirectories");
                    File[] patchNativeLibraryDirectories = {libraryPathElementsFolder};
                    // Builds [iklib dir, app dirs...]; for example, two app directories give a
                    // length-3 array with the patch directory at index 0.
                    File[] result = new File[patchNativeLibraryDirectories.length + leftDirectories.length];
                    System.arraycopy(patchNativeLibraryDirectories, 0, result, 0, patchNativeLibraryDirectories.length);
                    System.arraycopy(leftDirectories, 0, result, patchNativeLibraryDirectories.length, leftDirectories.length);
                    PatchReflectUtils.setField(leftPathList.getClass(), leftPathList, "nativeLibraryDirectories", result);
                }
                patchCallBack.onPatchSoLoad(true, patch, "so load success!");
                patchCallBack.onLogging("so load success!");
            }
            return true;
        } catch (Throwable e) {
            patchCallBack.onLogging("inject dexpath or nativelibrary failed: " + e.getMessage());
            throw new IllegalStateException("inject dexpath or nativelibrary failed: " + e.getMessage());
        }
    }

    public static String getSoPath() {
        return PatchConstants.APP_LIB_DIR;
    }

    public static String getBasePatchDir() {
        return PatchConstants.ORIGIN_PATCH_DIR;
    }

    /**
     * Returns ORIGIN_PATCH_DIR/version/ with a trailing separator and creates the directory on
     * first use; every per-version helper below builds on this path, so calling any of them also
     * creates it.
     */
    public static String getPatchDirByVersion(String version) {
        String dirPath = PatchConstants.ORIGIN_PATCH_DIR + File.separator + version + File.separator;
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirPath;
    }

    public static String getDevi() {
        return sOriginDevi;
    }

    /**
     * Returns the cached hex value when present. Otherwise it reads "hotfix_devi" from the hot-fix
     * preferences, or builds a new value from a 14-digit timestamp plus 18 random lowercase
     * letters (32 characters). The raw value goes to sOriginDevi and the reversed, hex-encoded
     * form to sTempDevi. This method does not write a generated value to preferences.
     */
    public static String getEvid(Context context) {
        String devi = null;
        if (!TextUtils.isEmpty(sTempDevi)) {
            return sTempDevi;
        }
        SharedPreferences sp = getHotFixSp(context);
        if (null != sp) {
            devi = sp.getString("hotfix_devi", "");
        }
        if (TextUtils.isEmpty(devi)) {
            devi = getDateString() + getRandomString(18);

        }
        sOriginDevi = devi;
        // Example: "ab" reverses to "ba", whose bytes 0x62 0x61 give "6261"; a 32-character ASCII
        // value becomes 64 hex characters.
        sTempDevi = toHexString(reverse(devi));
        return sTempDevi;
    }

    /**
     * Extraction directory, "resource/" under the version directory, created if missing.
     */
    public static String getPatchResExtractDirByVersion(String version) {
        String dirPath =
                PatchUtils.getPatchDirByVersion(version) + "resource" + File.separator;
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirPath;
    }

    public static String getDexCacheDir(String version) {
        String dirPath =
                PatchUtils.getPatchDirByVersion(version) + File.separator + "patch_cache" + File.separator;
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirPath;
    }

    public static String getPatchResApkDirByVersion(String version) {
        String dirPath =
                PatchUtils.getPatchDirByVersion(version) + "res_apk" + File.separator;
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirPath;
    }

    public static String getPatchApkDirByVersion(String version) {
        String dirPath =
                PatchUtils.getPatchDirByVersion(version) + "update_apk" + File.separator;
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirPath;
    }

    public static String getApkDiffDir(String version) {
        String dirPath =
                PatchUtils.getPatchDirByVersion(version) + "apkdiff" + File.separator;
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirPath;
    }

    /**
     * Path of update_apk/app.apk, which revertApk writes; the directory is created here but the
     * file is not.
     */
    public static String getPatchApkByVersion(String version) {
        String filePath = PatchUtils.getPatchApkDirByVersion(version) + "app.apk";
        return filePath;
    }

    /**
     * Three separate preference files keep patch metadata ("ikhotfix"), update prompts
     * ("ikhotfix_update") and crash records ("ikhotfix_crash") apart, so each clear method wipes
     * only its own file.
     */
    public static SharedPreferences getHotFixSp(Context context) {
        return context.getSharedPreferences("ikhotfix", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getUpdataInfoSp(Context context) {
        return context.getSharedPreferences("ikhotfix_update", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getCrashInfoSp(Context context) {
        return context.getSharedPreferences("ikhotfix_crash", Context.MODE_PRIVATE);
    }

    /**
     * Rebuilds a Patch from the keys written by setLocalPatchInfo. Missing strings come back as ""
     * and missing flags as false, so a device that never saved a patch still gets a Patch object,
     * just with empty fields.
     */
    public static Patch getLocalPatchInfo(Context context) {
        SharedPreferences preferences = getHotFixSp(context);
        if (null == preferences) {
            return null;
        }
        Patch patch = new Patch();
        //这里可以把补丁包的信息都读取出来然后封装成patch对象
        //不过前提是我们需要把补丁信息写到shareprefrencs中
        String url = preferences.getString("patchUrl", "");
        String md5 = preferences.getString("patchMd5", "");
        String version = preferences.getString("patchVersion", "");
        String localPath = preferences.getString("patchLocalPath", "");
        String patchesInfoImplClassFullName = preferences.getString("patchClassName", "");
        String name = preferences.getString("patchName", "");
        String appVersion = preferences.getString("patchAppVersion", "");
        boolean isAssign = preferences.getBoolean("assign", false);

        PatchType patchType = new PatchType();
        patchType.hasDex = preferences.getBoolean("hasDex", false);
        patchType.hasSo = preferences.getBoolean("hasSo", false);
        patchType.hasRes = preferences.getBoolean("hasRes", false);
        patchType.hasApk = preferences.getBoolean("hasApk", false);
        patchType.hasFlutter = preferences.getBoolean("hasFlutter", false);
        patch.setUrl(url);
        patch.setMd5(md5);
        patch.setVersion(version);
        patch.setLocalPath(localPath);
        patch.setPatchesInfoImplClassFullName(patchesInfoImplClassFullName);
        patch.setName(name);
        patch.setAppVersion(appVersion);
        patch.setAssign(isAssign);
        patch.setPatchType(patchType);
        return patch;
    }

    /**
     * Writes only non-empty string fields, so an empty value leaves the earlier stored one in
     * place instead of erasing it. assign is always written, and the five type flags are written
     * only when a PatchType is set. commit() writes synchronously before returning.
     */
    public static void setLocalPatchInfo(Context context, Patch patch) {
        SharedPreferences preferences = getHotFixSp(context);
        if (null == preferences || null == patch) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        String url = patch.getUrl();
        String md5 = patch.getMd5();
        String version = patch.getVersion();
        String localPath = patch.getLocalPath();
        String patchesInfoImplClassFullName = patch.getPatchesInfoImplClassFullName();
        String name = patch.getName();
        String appVersion = patch.getAppVersion();
        boolean assign = patch.isAssign();

        if (!TextUtils.isEmpty(url)) {
            editor.putString("patchUrl", url);
        }
        if (!TextUtils.isEmpty(md5)) {
            editor.putString("patchMd5", md5);
        }
        if (!TextUtils.isEmpty(version)) {
            editor.putString("patchVersion", version);
        }
        if (!TextUtils.isEmpty(localPath)) {
            editor.putString("patchLocalPath", localPath);
        }

        if (!TextUtils.isEmpty(patchesInfoImplClassFullName)) {
            editor.putString("patchClassName", patchesInfoImplClassFullName);
        }
        if (!TextUtils.isEmpty(name)) {
            editor.putString("patchName", name);
        }
        if (!TextUtils.isEmpty(appVersion)) {
            editor.putString("patchAppVersion", appVersion);
        }
        editor.putBoolean("assign", assign);
        PatchType patchType = patch.getPatchType();
        if (patch.getPatchType() != null) {
            editor.putBoolean("hasDex", patchType.hasDex);
            editor.putBoolean("hasSo", patchType.hasSo);
            editor.putBoolean("hasRes", patchType.hasRes);
            editor.putBoolean("hasApk", patchType.hasApk);
            editor.putBoolean("hasFlutter", patchType.hasFlutter);
        }
        editor.commit();
    }

    /**
     * Removes every key in the hot-fix file, including "hotfix_devi", which getEvid reads.
     */
    public static void clearLocalPatchInfo(Context context) {
        SharedPreferences preferences = getHotFixSp(context);
        if (null == preferences) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (null == editor) {
            return;
        }
        editor.clear().commit();
    }

    /**
     * 把补丁包中当前CPU架构的so拷贝（或用diff合并）到patchSoDir，并校验md5
     */
    public static void copyNativeLib(final File patchJarFile, final File patchSoDir) {
        ZipFile zipFile = null;
        InputStream inputStream;
        try {
            // The CPU ABI comes from ApplicationInfo.primaryCpuAbi via reflection on SDK 21+,
            // otherwise from Build.CPU_ABI. Only entries under "lib/<abi>/" are used; for ABI
            // arm64-v8a that means names like "lib/arm64-v8a/libfoo.so.<md5>.<type>". An empty ABI
            // aborts before the archive is opened.
            String cpuArch = "";
            ApplicationInfo ai = PatchManager.getInstance().getContext().getApplicationInfo();
            if (null != ai) {
                if (Build.VERSION.SDK_INT >= 21) {
                    cpuArch = (String) PatchReflectUtils.getField(ApplicationInfo.class, ai, "primaryCpuAbi");
                } else {
                    cpuArch = Build.CPU_ABI;
                }
            }
            if (TextUtils.isEmpty(cpuArch)) {
                throw new IllegalStateException("unknown primaryCpuAbi");
            }
            Log.d("PatchManager", "current primaryCpuAbi: " + cpuArch);
            zipFile = new ZipFile(patchJarFile.getAbsolutePath());
            for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (null == entry || entry.isDirectory()) {
                    continue;
                }

                final String entryName = entry.getName();
                if (TextUtils.isEmpty(entryName) || !entryName.startsWith("lib/" + cpuArch + "/")) {
                    continue;
                }
                // Entries whose names getFileInfo cannot parse are skipped without error.
                PatchFileInfo fileInfo = getFileInfo(entryName);
                if (null == fileInfo) {
                    continue;
                }

                String fileName = fileInfo.fileName;
                String fileSuffix = fileInfo.fileSuffix;
                String fileMd5 = fileInfo.fileMd5;
                String fileType = fileInfo.fileType;
                boolean isDiff = fileType.equals("diff");
                // Diff entry: the diff is saved in PATCH_LIB_DIR under its full parsed name.
                // CalreZa.doPatchNative then gets the installed library from nativeLibraryDir
                // first, the output path in patchSoDir second and the diff third. The output's MD5
                // must equal the one from the entry name.
                if (isDiff) {
                    final String targetPath = patchSoDir.getAbsolutePath() + File.separator + fileName + "." + fileSuffix;
                    String soPath = PatchManager.getInstance().getContext().getApplicationInfo().nativeLibraryDir + "/" + fileName + "." + fileSuffix;
                    String tempPatchPath = PatchConstants.PATCH_LIB_DIR + fileName + "." + fileSuffix + "." + fileMd5 + "." + fileType;
                    File patchLibDirFile = new File(PatchConstants.PATCH_LIB_DIR);
                    if (!patchLibDirFile.exists()) {
                        patchLibDirFile.mkdirs();
                    }
                    // copyFile closes both fos and the entry stream itself, so neither is closed
                    // here.
                    FileOutputStream fos = new FileOutputStream(tempPatchPath);
                    inputStream = zipFile.getInputStream(entry);
                    copyFile(inputStream, fos);
                    CalreZa.doPatchNative(soPath, targetPath, tempPatchPath);
                    String newSoMd5 = getMD5(new File(targetPath));
                    // getMD5 returns null when reading fails, and null never equals a parsed MD5,
                    // so an unreadable output also ends in the "md5 check failed" exception.
                    if (!TextUtils.equals(fileMd5, newSoMd5)) {
                        throw new IllegalStateException(fileName + " md5 check failed!");
                    }
                } else {
                    // Full entry: copied straight to name.suffix in patchSoDir and then verified
                    // the same way.
                    File destLibFile = new File(patchSoDir.getAbsolutePath() + File.separator + fileName + "." + fileSuffix);
                    final FileOutputStream fos = new FileOutputStream(destLibFile);
                    inputStream = zipFile.getInputStream(entry);
                    copyFile(inputStream, fos);
                    //验证
                    String newSoMd5 = getMD5(destLibFile);
                    if (!TextUtils.equals(fileMd5, newSoMd5)) {
                        throw new IllegalStateException(fileName + " md5 check failed!");
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, MD5 mismatches included, surfaces as one IllegalStateException that
            // keeps only the message; files already written are left in place.
            throw new IllegalStateException("copy so failed: " + e.getMessage());
        } finally {
            closeQuietly(zipFile);
        }
    }

    /**
     * Creates APP_LIB_DIR if needed and unpacks the current ABI's libraries from the patch archive
     * into it; returns silently when that path is empty.
     */
    public static void extractSo(String patchJarPath) {
        String soLibPath = getSoPath();

        if (TextUtils.isEmpty(soLibPath)) {
            return;
        }
        File file = new File(soLibPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        copyNativeLib(new File(patchJarPath), file);
    }

    /**
     * Builds a merged resource set in extractResDir in two passes, then zips the directory into
     * patchResDir. Pass one copies res/, r/, assets/, resources.arsc and AndroidManifest.xml from
     * the installed APK. Pass two takes the same prefixes, minus the manifest, from patchResApk
     * and either applies a diff to the pass-one file or replaces it. Diff entries need the base
     * file that pass one leaves at the plain name. extractResDir is joined directly to entry
     * names, so it needs a trailing separator.
     */
    public static void extractRes(final String patchResDir, final String extractResDir, final String patchResApk) {
        FileOutputStream fos = null;
        InputStream is = null;
        String sourceDir = PatchManager.getInstance().getContext().getApplicationInfo().sourceDir;
        File extractResFile = new File(extractResDir);
        if (!extractResFile.exists()) {
            extractResFile.mkdirs();
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry zipEntrie = (ZipEntry) entries.nextElement();
                // 如果是res、r、assets目录、resources.arsc或AndroidManifest.xml文件，则解压到extractResDir
                String path = zipEntrie.getName();
                if (path.startsWith("res/") || path.startsWith("r/") || path.startsWith("assets/") ||
                        path.startsWith("resources.arsc") || path.equals("AndroidManifest.xml")) {
                    is = zipFile.getInputStream(zipEntrie);
                    String outResPath = extractResDir + path;
                    // Any '*' in an entry name is treated as a directory separator before the path
                    // is checked.
                    outResPath = outResPath.replaceAll("\\*", "/");
                    // The canonical-path check rejects entries such as "res/../../x" that would
                    // land outside extractResDir.
                    if (!isInsideDir(extractResDir, outResPath)) {
                        throw new IOException("invalid zip entry: " + path);
                    }
                    File res = new File(outResPath.substring(0, outResPath.lastIndexOf('/')));
                    if (!res.exists()) {
                        res.mkdirs();
                    }
                    File resFile = new File(outResPath);
                    if (resFile.isDirectory()) {
                        continue;
                    }
                    fos = new FileOutputStream(outResPath);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = is.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                    // Streams are closed after each entry; the finally block covers an entry that
                    // fails part-way.
                    closeQuietly(fos);
                    closeQuietly(is);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
            closeQuietly(zipFile);
        }

        // Pass two reuses the variables closed at the end of pass one.
        try {
            zipFile = new ZipFile(patchResApk);
            for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry zipEntrie = (ZipEntry) entries.nextElement();
                // 如果是res、r、assets目录或resources.arsc文件，则解压到extractResDir
                String path = zipEntrie.getName();
                if (path.startsWith("res/") || path.startsWith("r/") || path.startsWith("assets/") ||
                        path.startsWith("resources.arsc")) {
                    is = zipFile.getInputStream(zipEntrie);
                    String outResPath = extractResDir + path;
                    outResPath = outResPath.replaceAll("\\*", "/");
                    if (!isInsideDir(extractResDir, outResPath)) {
                        throw new IOException("invalid zip entry: " + path);
                    }
                    File res = new File(outResPath.substring(0, outResPath.lastIndexOf('/')));
                    if (!res.exists()) {
                        res.mkdirs();
                    }
                    File resFile = new File(outResPath);
                    if (resFile.isDirectory()) {
                        continue;
                    }
                    fos = new FileOutputStream(outResPath);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = is.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                    // The written file still has its full "name[.suffix].md5.type" name. For
                    // "res/raw/a.txt.<md5>.diff", inputPath is "res/raw/a.txt" in the same
                    // directory, where pass one left the base copy. An empty suffix drops the dot.
                    PatchFileInfo fileInfo = getFileInfo(outResPath);
                    String fullFileName = fileInfo.fullFileName;
                    String fileType = fileInfo.fileType;
                    String fileMd5 = fileInfo.fileMd5;
                    String fileSuffix = fileInfo.fileSuffix;
                    String fileName = fileInfo.fileName;
                    final String inputPath = resFile.getParent() + "/" + fileName + (TextUtils.isEmpty(fileSuffix) ? "" : "." + fileSuffix);
                    boolean isDiff = fileType.equals("diff");
                    if (isDiff) {
                        // Called with inputPath as both first and second argument and the
                        // downloaded diff as third; the result at inputPath must match the entry's
                        // MD5, after which the diff file is deleted.
                        CalreZa.doPatchNative(inputPath, inputPath, outResPath);
                        File inputFile = new File(inputPath);
                        String inputMd5 = getMD5(inputFile);
                        if (!TextUtils.equals(inputMd5, fileMd5)) {
                            throw new IllegalStateException(outResPath + " md5 check failed!");
                        }
                        //完了删除补丁
                        new File(outResPath).delete();
                    } else {
                        File destFile = new File(inputPath);
                        // Non-diff entry: the downloaded file is renamed onto the plain name,
                        // taking the place of the pass-one copy, and the result is checked against
                        // the entry's MD5.
                        resFile.renameTo(destFile);
                        String inputMd5 = getMD5(destFile);
                        if (!TextUtils.equals(inputMd5, fileMd5)) {
                            throw new IllegalStateException(outResPath + " md5 check failed!");
                        }
                    }

                    closeQuietly(fos);
                    closeQuietly(is);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
            closeQuietly(zipFile);
        }

        // Zipping runs only after both passes finish without throwing.
        compress(patchResDir, extractResDir);
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. Appending a
     * separator to the base stops sibling names from matching: for base "/d/res", "/d/res/a"
     * passes but "/d/res2/a" fails. A target equal to the base itself also fails.
     */
    private static boolean isInsideDir(String dirPath, String filePath) throws IOException {
        String base = new File(dirPath).getCanonicalPath();
        String target = new File(filePath).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Writes a zip of everything under dirPath to resZipPath, overwriting it, and throws when
     * dirPath does not exist; a CRC32 checksum stream sits between the file and the zip stream.
     */
    public static void compress(String resZipPath, String dirPath) {
        ZipOutputStream out = null;
        CheckedOutputStream cos = null;
        FileOutputStream fos = null;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            throw new RuntimeException(dirPath + " not exist!");
        }
        try {
            File zipFile = new File(resZipPath);
            fos = new FileOutputStream(zipFile);
            cos = new CheckedOutputStream(fos, new CRC32());
            out = new ZipOutputStream(cos);
            String baseDir = "";
            compress(dir, out, baseDir);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            // Closing the zip stream first finishes the archive through the wrapped streams; the
            // later close calls reach streams already closed.
            closeQuietly(out);
            closeQuietly(cos);
            closeQuietly(fos);
        }
    }

    /**
     * Recursion point: directories recurse with their own name added to basedir, and files become
     * zip entries.
     */
    public static void compress(File file, ZipOutputStream out, String basedir) {
        if (file.isDirectory()) {
            compressDirectory(file, out, basedir);
        } else {
            compressFile(file, out, basedir);
        }
    }

    /**
     * The directory's own name joins the prefix, so a root named "resource" gives its children the
     * prefix "resource/".
     */
    public static void compressDirectory(File dir, ZipOutputStream out, String basedir) {
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            compress(files[i], out, basedir + dir.getName() + "/");
        }
    }

    public static void compressFile(File file, ZipOutputStream out, String basedir) {
        if (!file.exists()) {
            return;
        }
        FileInputStream in = null;
        BufferedInputStream bis = null;
        try {
            in = new FileInputStream(file);
            bis = new BufferedInputStream(in);
            // The first nine characters of the accumulated prefix are dropped to strip the root
            // directory name. With root "resource", "resource/" is exactly nine characters, so
            // "resource/res/a.xml" is stored as "res/a.xml". The cut stays at nine characters
            // whatever the root's name.
            String entryName = basedir.substring(9) + file.getName();
            ZipEntry entry = new ZipEntry(entryName);
            out.putNextEntry(entry);
            int count;
            byte data[] = new byte[BUFFER];
            // The zip stream stays open for the next entry; putNextEntry closes the previous one.
            while ((count = bis.read(data, 0, BUFFER)) != -1) {
                out.write(data, 0, count);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            closeQuietly(bis);
            closeQuietly(in);
        }
    }

    /**
     * Empties a real directory and then removes it. For a symbolic link only the link is deleted,
     * so the target's contents are untouched. A missing directory is a no-op.
     */
    public static void deleteDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            return;
        }
        if (!isSymlink(directory)) {
            cleanDirectory(directory);
        }
        if (!directory.delete()) {
            String message = "Unable to delete directory " + directory + ".";
            throw new IOException(message);
        }
    }

    /**
     * Tries to delete every child even when some fail, then rethrows the last IOException seen. A
     * missing path or a non-directory throws IllegalArgumentException; an unlistable directory
     * throws IOException.
     */
    public static void cleanDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            String message = directory + " does not exist";
            throw new IllegalArgumentException(message);
        }
        if (!directory.isDirectory()) {
            String message = directory + " is not a directory";
            throw new IllegalArgumentException(message);
        }
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("Failed to list contents of " + directory);
        }
        IOException exception = null;
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            try {
                forceDelete(file);
            } catch (IOException ioe) {
                exception = ioe;
            }
        }
        if (null != exception) {
            throw exception;
        }
    }

    /**
     * The parent is replaced by its canonical form first, so only the last path component is
     * tested. If that component is a link, its canonical file differs from its absolute file and
     * the result is true.
     */
    public static boolean isSymlink(File file) throws IOException {
        if (file == null) {
            throw new NullPointerException("File must not be null");
        }
        if (file.getParent() != null)
            file = new File(file.getParentFile().getCanonicalFile(), file.getName());
        return !file.getCanonicalFile().equals(file.getAbsoluteFile());
    }

    /**
     * Directories go through deleteDirectory. For a file, existence is sampled before delete, so a
     * failed delete reports FileNotFoundException for an absent file and IOException otherwise.
     */
    public static void forceDelete(File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            boolean filePresent = file.exists();
            if (!file.delete()) {
                if (!filePresent) {
                    throw new FileNotFoundException("File does not exist: " + file);
                }
                String message =
                        "Unable to delete file: " + file;
                throw new IOException(message);
            }
        }
    }

    /**
     * Defaults to enabled. True is returned unless the crash record's client_version and
     * patch_version both equal this patch's; only then does the stored hotfix_status (default
     * true) decide. A new app or patch version therefore re-enables hot-fixing without clearing
     * the record.
     */
    public static boolean getHotfixStatus(Context context, Patch patch) {
        SharedPreferences crashInfoSp = getCrashInfoSp(context);
        if (crashInfoSp == null) {
            return true;
        }
        if (!TextUtils.equals(crashInfoSp.getString("client_version", ""),
                patch.getAppVersion())) {
            return true;
        }
        if (!TextUtils.equals(crashInfoSp.getString("patch_version", ""), patch.getVersion())) {
            return true;
        }
        return crashInfoSp.getBoolean("hotfix_status", true);
    }

    public static void clearCrashInfo(Context context) {
        SharedPreferences sp = getCrashInfoSp(context);
        if (null == sp) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (null == editor) {
            return;
        }
        editor.clear().commit();
    }

    /**
     * Counts crashes against the current patch. The first call stores 1 together with the app and
     * patch versions, and the second stores 2. From the third call on, crash_times stays at 2 and
     * hotfix_status is set false, which getHotfixStatus reports while the versions still match.
     * Does nothing when no patch is current.
     */
    public static void notifyCrash(Context context, String exceptionName, String causeMsg) {
        Patch currentPatch = PatchManager.getInstance().getCurrentPatch();
        if (null == currentPatch) {
            return;
        }
        SharedPreferences sp = getCrashInfoSp(context);
        if (null == sp) {
            return;
        }
        int crashTimes = sp.getInt("crash_times", 0);
        if (crashTimes > 1) {
            sp.edit().putBoolean("hotfix_status", false).commit();
        } else {
            sp.edit().
                    putInt("crash_times", crashTimes + 1).
                    putString("client_version", PatchManager.getInstance().getAppVersionName(context)).
                    putString("patch_version", currentPatch == null ? "" : currentPatch.getVersion()).commit();
        }
    }


    /**
     * Update-prompt time and count live in "ikhotfix_update"; both default to 0 when never
     * written.
     */
    public static long getLastInstallTime(Context context) {
        SharedPreferences sp = getUpdataInfoSp(context);
        return sp.getLong("last", 0);
    }

    /**
     * commit() stores the value synchronously.
     */
    public static void setLastInstallTime(Context context, long time) {
        SharedPreferences sp = getUpdataInfoSp(context);
        sp.edit().putLong("last", time).commit();
    }

    public static int getUpdateNotifyTimes(Context context) {
        SharedPreferences sp = getUpdataInfoSp(context);
        return sp.getInt("times", 0);
    }

    public static void setUpdateNotifyTimes(Context context, int times) {
        SharedPreferences sp = getUpdataInfoSp(context);
        sp.edit().putInt("times", times).commit();
    }

    /**
     * Clears both the install time and the prompt count at once.
     */
    public static void clearHotfixUpdateInfo(Context context) {
        SharedPreferences sp = getUpdataInfoSp(context);
        sp.edit().clear().commit();
    }

    /**
     * Walks to the deepest cause and returns its printed stack trace, cut at the first non-ASCII
     * character by toVisualString; null input gives "".
     */
    public static String getExceptionCauseString(Throwable e) {
        if (e == null) {
            return "";
        }
        Throwable cause = e;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(bos);
        try {
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            cause.printStackTrace(printStream);
            String result = bos.toString();
            result = toVisualString(result);
            return result;
        } finally {
            closeQuietly(printStream);
        }
    }

    /**
     * Deletes a file, never throwing an exception. If file is a directory,
     * delete it and all subdirectories.
     * <p>
     * The difference between File.delete() and this method are:
     * <ul>
     * <li>A directory to be deleted does not have to be empty.</li>
     * <li>No exceptions are thrown when a file or directory cannot be deleted.</li>
     * </ul>
     *
     * @param file file or directory to delete, can be {@code null}
     * @return {@code true} if the file or directory was deleted, otherwise
     * {@code false}
     */
    public static boolean deleteQuietly(File file) {
        if (file == null) {
            return false;
        }
        try {
            if (file.isDirectory()) {
                cleanDirectory(file);
            }
        } catch (Throwable ignored) {
        }

        try {
            return file.delete();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * getPatchDirByVersion creates the directory when it is absent, so a missing version directory
     * is created and then removed.
     */
    public static void clearPatchDirByVersion(final String patchVersion) {
        clearAllFiles(getPatchDirByVersion(patchVersion));
    }

    /**
     * Ignores empty paths and missing files; deletion errors are swallowed by deleteQuietly.
     */
    public static void clearAllFiles(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        deleteQuietly(file);
    }

    public static String getDateString() {
        // Local time from year to second as 14 digits, used as the leading part of a generated
        // identifier.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }

    /*
     * 获取指定位数的随机字符串
     * */
    public static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Math.random() is in [0,1), so the product is in [0,26) and the cast gives an index
            // from 0 to 25, always inside the alphabet.
            sb.append(str.charAt((int) (Math.random() * 26.0)));
        }
        return sb.toString();
    }

    public static String toVisualString(String str) {
        if (str == null) return null;
        char[] tmp = str.toCharArray();
        if (tmp == null) return null;
        char nullChar = (char) 0;
        boolean found = false;
        int i;
        for (i = 0; i < tmp.length; i++) {
            if (tmp[i] > 127) {
                tmp[i] = nullChar;
                found = true;
                break;
            }
        }
        return found ? new String(tmp, 0, i) : str;
    }

    /**
     * Encodes with the platform default charset, two hex digits per byte; null or empty input
     * gives "".
     */
    public static String toHexString(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        String str = "";
        byte[] bs = s.getBytes();
        str = bytesToHexString(bs);
        return str;
    }

    public static String reverse(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return new StringBuilder(text).reverse().toString();
    }

    /**
     * From API 24 the APK is exposed through the FileProvider authority
     * "<package>.ikhotfixprovider" with read permission granted to the receiving activity; older
     * versions use a file Uri. NEW_TASK lets a non-Activity context start the installer. Failures
     * are only printed.
     */
    public static void installApk(Context context, String apkFilePath) {
        try {
            Uri fileUri = null;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".ikhotfixprovider", new File(apkFilePath));
            } else {
                fileUri = Uri.fromFile(new File(apkFilePath));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always runs on the main thread through a Handler. With a foreground activity the installer
     * starts at once. Otherwise a lifecycle listener waits for the next onActivityResumed,
     * unregisters itself first so it fires only once, and then starts the installer.
     */
    public static void tryInstallApk(final String apkPath) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchActivityUtils.getForegroundActivity(PatchManager.getInstance().getContext()) != null) {
                    installApk(PatchManager.getInstance().getContext(), apkPath);
                } else {
                    //注册生命周期
                    final Application application = (Application) PatchManager.getInstance().getContext().getApplicationContext();
                    application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                        }

                        @Override
                        public void onActivityStarted(Activity activity) {

                        }

                        @Override
                        public void onActivityResumed(Activity activity) {
                            application.unregisterActivityLifecycleCallbacks(this);
                            installApk(PatchManager.getInstance().getContext(), apkPath);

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

            }
        });
    }

    /**
     * Last-modified time of the base APK in milliseconds; File.lastModified gives 0 when the file
     * cannot be read.
     */
    public static long getInstallTime() {
        ApplicationInfo ai = PatchManager.getInstance().getContext().getApplicationInfo();
        String baseCodePath = ai.sourceDir;
        File file = new File(baseCodePath);
        return file.lastModified();
    }

    /**
     * Concatenates two reflective arrays: the first's elements, then the second's, into a new
     * array typed by the second's element type. Lengths 1 and 3 give 4 elements: k = 0 comes from
     * the first array, and k = 1..3 come from the second at k - 1. An element that doesn't fit
     * that type makes Array.set throw IllegalArgumentException.
     */
    public static Object combineArray(Object firstArray, Object secondArray) {
        // 结果数组的元素类型取自第二个数组
        Class<?> localClass = secondArray.getClass().getComponentType();
        int firstArrayLength = Array.getLength(firstArray);
        int allLength = firstArrayLength + Array.getLength(secondArray);
        Object result = Array.newInstance(localClass, allLength);
        for (int k = 0; k < allLength; ++k) {
            if (k < firstArrayLength) {
                Array.set(result, k, Array.get(firstArray, k));
            } else {
                Array.set(result, k, Array.get(secondArray, k - firstArrayLength));
            }
        }
        return result;
    }

    @SuppressLint("NewApi")
    public static void closeQuietly(final Object closeable) {
        if (null == closeable) {
            return;
        }
        if (closeable instanceof Closeable) {
            try {
                ((Closeable) closeable).close();
            } catch (Throwable ignored) {
            }
        } else if (Build.VERSION.SDK_INT >= 19 && closeable instanceof AutoCloseable) {
            try {
                ((AutoCloseable) closeable).close();
            } catch (Throwable ignored) {
            }
        } else if (closeable instanceof ZipFile) {
            try {
                ((ZipFile) closeable).close();
            } catch (Throwable ignored) {
            }
        } else {
            throw new IllegalArgumentException("obj: " + closeable + " cannot be closed.");
        }
    }


    /**
     * Classifies by entry names only, never by content. Only the exact name "classes.dex" sets
     * dex, and "lib/" sets so, plus flutter when the parsed file name matches getFlutterLibName.
     * res/, r/, assets/ or resources.arsc set res, and any name starting "app.apk" sets apk. Other
     * entries are ignored, and flags are only ever turned on.
     */
    public static PatchType getPatchType(ZipFile patchZipFile) {
        PatchType patchType = new PatchType();
        boolean hasDex = false;
        boolean hasSo = false;
        boolean hasAssets = false;
        boolean hasRes = false;
        boolean hasArsc = false;
        boolean hasApk = false;
        boolean hasFlutter = false;

        for (Enumeration<? extends ZipEntry> entries = patchZipFile.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = entries.nextElement();
            if (entry.isDirectory()) {
                continue;
            }
            String entryName = entry.getName();
            if (TextUtils.isEmpty(entryName)) {
                continue;
            }
            if (TextUtils.equals(entryName, "classes.dex")) {
                hasDex = true;
            } else if (TextUtils.equals(entryName, "resources.arsc")) {
                hasArsc = true;
            } else if (entryName.startsWith("lib/")) {
                PatchFileInfo fileInfo = getFileInfo(entryName);
                // With the default name, "lib/arm64-v8a/libapp.so.<md5>.<type>" parses to fileName
                // "libapp" and suffix "so", which joined give "libapp.so" and match.
                if (fileInfo != null && TextUtils.equals(PatchUtils.getFlutterLibName(), fileInfo.fileName + "." + fileInfo.fileSuffix)) {
                    hasFlutter = true;
                }
                hasSo = true;
            } else if (entryName.startsWith("res/") || entryName.startsWith("r/")) {
                hasRes = true;
            } else if (entryName.startsWith("assets/")) {
                hasAssets = true;
            } else if (entryName.startsWith("app.apk")) {
                hasApk = true;
            }
        }
        if (hasDex) {
            patchType.hasDex = true;
        }
        if (hasSo) {
            patchType.hasSo = true;
        }
        if (hasAssets || hasRes || hasArsc) {
            patchType.hasRes = true;
        }
        if (hasApk) {
            patchType.hasApk = true;
        }

        if (hasFlutter) {
            patchType.hasFlutter = true;
        }

        return patchType;
    }

    /**
     * The apkdiff directory is passed so revertApk can delete it if rebuilding fails.
     */
    public static void extractApk(Patch patch) {
        //首先要从补丁包中把apk文件拷贝出来
        String apkDiffPath = PatchUtils.getApkDiffDir(patch.getVersion());//diff文件的路径
        PatchUtils.revertApk(patch, new File(apkDiffPath));
    }

    /**
     * Rebuilds update_apk/app.apk from entries whose names start with "app.apk". Diff entries are
     * applied to the installed APK, and full entries are copied as they are. The MD5 from the
     * entry name must match the result. On any failure the diffPatchFile path is deleted and
     * IllegalStateException is thrown.
     */
    public static void revertApk(Patch patch, File diffPatchFile) {
        ZipFile patchZipFile = null;
        InputStream inputStream = null;
        try {
            patchZipFile = new ZipFile(patch.getLocalPath());
            for (Enumeration<? extends ZipEntry> entries = patchZipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                if (null == entry || entry.isDirectory()) {
                    continue;
                }
                String entryName = entry.getName();
                if (TextUtils.isEmpty(entryName) || !entryName.startsWith("app.apk")) {
                    continue;
                }
                PatchFileInfo fileInfo = getFileInfo(entryName);
                if (null == fileInfo) {
                    continue;
                }

                String fileName = fileInfo.fileName;
                String fileSuffix = fileInfo.fileSuffix;
                String fileMd5 = fileInfo.fileMd5;
                String fileType = fileInfo.fileType;
                String destApkPath = PatchUtils.getPatchApkByVersion(patch.getVersion());
                String originApkPath = PatchManager.getInstance().getContext().getApplicationInfo().sourceDir;
                boolean isDiff = fileType.equals("diff");
                if (isDiff) {
                    // The diff is kept in the apkdiff directory under its full parsed name.
                    // CalreZa.doPatchNative then gets the installed APK first, the destination
                    // second and the diff third.
                    String tempPatchPath = PatchUtils.getApkDiffDir(patch.getVersion()) + fileName + "." + fileSuffix + "." + fileMd5 + "." + fileType;
                    FileOutputStream fos = new FileOutputStream(tempPatchPath);
                    inputStream = patchZipFile.getInputStream(entry);
                    PatchUtils.copyFile(inputStream, fos);
                    CalreZa.doPatchNative(originApkPath, destApkPath, tempPatchPath);
                    String newApkMd5 = PatchUtils.getMD5(new File(destApkPath));
                    if (!TextUtils.equals(fileMd5, newApkMd5)) {
                        throw new IllegalStateException(fileName + " md5 check failed!");
                    }
                } else {
                    File file = new File(destApkPath);
                    FileOutputStream fos = new FileOutputStream(file);
                    PatchUtils.copyFile(patchZipFile.getInputStream(entry), fos);
                    //验证
                    String newFileMd5 = PatchUtils.getMD5(file);
                    if (!TextUtils.equals(fileMd5, newFileMd5)) {
                        throw new IllegalStateException(fileName + " md5 check failed!");
                    }
                }
            }
        } catch (Exception e) {
            PatchUtils.clearAllFiles(diffPatchFile.getAbsolutePath());
            throw new IllegalStateException("copy apk failed: " + e.getMessage());
        } finally {
            PatchUtils.closeQuietly(patchZipFile);
        }
    }

    /**
     * Copies to the end of the stream and flushes, then closes the wrappers and both streams
     * passed in, so callers must not reuse them. Errors are rethrown as IllegalStateException.
     */
    public static void copyFile(InputStream srcInputStream, OutputStream destOutputStream) {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(srcInputStream);
            bufferedOutputStream = new BufferedOutputStream(destOutputStream);
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = bufferedInputStream.read(buffer, 0, buffer.length)) != -1) {
                bufferedOutputStream.write(buffer, 0, count);
            }
            bufferedOutputStream.flush();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            PatchUtils.closeQuietly(bufferedOutputStream);
            PatchUtils.closeQuietly(destOutputStream);
            PatchUtils.closeQuietly(bufferedInputStream);
            PatchUtils.closeQuietly(srcInputStream);
        }
    }

    /**
     * Java sign-extends each byte to int, but the nibble mask keeps the result correct. For 0xAB
     * (-85), the int is 0xFFFFFFAB, ">>> 4 & 0xf" gives 0xA ('a') and "& 0xf" gives 0xB ('b'), so
     * the output is "ab". Output length is twice the input length.
     */
    public static String bytesToHexString(byte[] bytes) {
        int len = bytes.length;
        char[] chars = new char[len * 2];
        int k = 0;
        for (int i = 0; i < len; i++) {
            byte byte0 = bytes[i];
            chars[k++] = hexDigits[byte0 >>> 4 & 0xf];
            chars[k++] = hexDigits[byte0 & 0xf];
        }
        return new String(chars);
    }

    /**
     * Returns 32 lowercase hex characters, or null after printing the stack trace when the file
     * cannot be read.
     */
    public static String getMD5(File file) {
        String result = null;
        FileInputStream in = null;
        try {
            MessageDigest digester = MessageDigest
                    .getInstance("MD5");
            in = new FileInputStream(file);
            byte[] bytes = new byte[8192];
            int byteCount = 0;
            while ((byteCount = in.read(bytes)) != -1) {
                digester.update(bytes, 0, byteCount);
            }
            byte[] digest = digester.digest();
            result = bytesToHexString(digest);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Parses the last path segment "name[.suffix].md5.type". With three parts the name is the
     * first part and the suffix is empty. With four or more, the third-from-last part is the
     * suffix and the name keeps any inner dots: "a.b.so.<md5>.diff" gives name "a.b". A segment
     * without dots makes the index go out of range, which the catch turns into null.
     */
    public static PatchFileInfo getFileInfo(String fileName) {
        PatchFileInfo fileInfo = null;
        try {
            fileInfo = new PatchFileInfo();
            String[] tempApkNames = fileName.split("/");
            String originApkName = tempApkNames[tempApkNames.length - 1];//格式为 文件名[.后缀].md5.类型
            String[] fileTypes = originApkName.split("\\.");
            int length = fileTypes.length;
            String fileType = fileTypes[length - 1];
            String fileMd5 = fileTypes[length - 2];
            String fileSuffix = "";
            String fileRealName = "";
            if (length == 3) {
                fileSuffix = "";
                fileRealName = fileTypes[0];
            } else if (length >= 4) {
                fileSuffix = fileTypes[length - 3];
                // Takes the whole segment minus the type, MD5 and suffix lengths and the three
                // dots between them: "libfoo.so.abc.diff" is 18 characters, and 18 - 4 - 3 - 2 - 3
                // = 6 gives "libfoo".
                fileRealName = originApkName.substring(0, originApkName.length() - fileType.length() - fileMd5.length() - fileSuffix.length() - 3);
            }
            fileInfo.fullFileName = originApkName;
            fileInfo.fileName = fileRealName;
            fileInfo.fileType = fileType;
            fileInfo.fileMd5 = fileMd5;
            fileInfo.fileSuffix = fileSuffix;
        } catch (Exception e) {
            fileInfo = null;
        }
        return fileInfo;

    }

    /**
     * Creates ORIGIN_PATCH_DIR on the calling thread when it does not exist yet.
     */
    public static void initPatchDirIfNeeded() {//同步执行，初始化补丁根目录
        String basePatchDir = PatchUtils.getBasePatchDir();
        File baseFile = new File(basePatchDir);
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }
    }
}
