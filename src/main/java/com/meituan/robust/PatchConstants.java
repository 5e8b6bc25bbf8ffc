package com.meituan.robust;

import android.content.Context;

import java.io.File;

public class PatchConstants {

    public static final String ROBUST_PATCH_CACHE_DIR = "patch_cache";
    public static final String NATIVE_DIR = "iklib";

    /**
     * 0 means the patch verified; failures use codes 1001 to 1013.
     */
    public static final int PATCH_VERIFY_SUCCESS = 0;
    public static final int PATCH_NOT_EXIST = 1001;
    public static final int PATCH_DOWNLOAD_ERROR = 1002;
    public static final int PATCH_VERIFY_ERROR = 1003;
    public static final int ZIP_READ_ERROR = 1004;
    public static final int ZIP_EMPTY = 1005;
    public static final int EXTRACT_DEX_ERROR = 1006;
    public static final int EXTRACT_SO_ERROR = 1007;
    public static final int EXTRACT_RES_ERROR = 1008;
    public static final int PATCH_ERROR = 1009;
    public static final int PATCH_DEX_ERROR = 1010;
    public static final int PATCH_SO_ERROR = 1011;
    public static final int PATCH_RES_ERROR = 1012;
    public static final int APK_ERROR = 1013;


    public static final String lookupTableA = "\u4e6c\u4e75\u4e16\u4e4a\u4e71\u4e50\u4e4d\u4e19\u4e12\u4e06\u4e44\u4e46\u4e76\u4e5a\u4e6f\u4e66\u4e4d\u4e13\u4e6e\u4e61\u4e4c\u4e58\u4e69";
    public static final String lookupTableB = "\u4e4e\u4e4e\u4e4e\u4e4e\u4e4e\u4e4e\u4e4e\u4e53\u4e48\u4e55\u4e41\u4e53\u4e48\u4e55\u4e41\u4e53\u4e48\u4e53\u4e55\u4e53\u4e48\u4e53\u4e48";

    /**
     * These static fields call PatchManager.getInstance().getContext(), so PatchManager must hold
     * a context before this class is first used, or class initialization fails.
     */
    public static final String ORIGIN_PATCH_DIR = PatchManager.getInstance().getContext().getFilesDir() + File.separator + "robust";

    /**
     * For example, a files dir of <filesDir> gives <filesDir>/robust/patch.jar.
     */
    public static final String ORIGIN_PATCH_PATH = ORIGIN_PATCH_DIR + File.separator + "patch.jar";

    /**
     * Ends with a separator so a file name can be appended directly.
     */
    public static final String PATCH_LIB_DIR = ORIGIN_PATCH_DIR + File.separator + "libs"
            + File.separator;

    /**
     * getDir creates the directory if it is missing.
     */
    public static final String APP_LIB_DIR = PatchManager.getInstance().getContext().getDir(NATIVE_DIR,
            Context.MODE_PRIVATE).getAbsolutePath();

    public static final String PATCH_APK_DIFF_DIR = ORIGIN_PATCH_DIR + File.separator + "apkdiff" + File.separator;
    public static final String PATCH_APK_DIR = ORIGIN_PATCH_DIR + File.separator + "apk" + File.separator;

    public static final String HOTFIX_QUERY = "hotfix_query";
    public static final String HOTFIX_DOWNLOAD = "hotfix_download";
    public static final String HOTFIX_APPLY = "hotfix_apply";
    public static final String HOTFIX_TYPE = "quality";
}
