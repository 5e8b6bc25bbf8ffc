package app.upload2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.atom.model.AtomManager;

/**
 * @describe 对象助手，统一处理一些为空等边界情况
 */

public final class ConfigHelper {

    /**
     * 获取上传地址
     *
     * @param config 配置对象
     * @return 上传地址
     */
    @NonNull
    public static String getServerUrl(AppConfig config) {
        // The config argument is ignored; the URL always comes from AtomManager.
        return AtomManager.getInstance().getConfig().getUploadUrl();
    }

    /**
     * 获取上下文对象
     *
     * @param config 配置对象
     * @return 上下文对象
     */
    @Deprecated
    @Nullable
    public static Context getContext(AppConfig config) {
        // The argument is ignored; the context comes from AtomManager.
        return AtomManager.getInstance().getContext();
    }

    /**
     * 获取用户id
     *
     * @param config 配置对象
     * @return 用户id
     */
    @NonNull
    public static String getUidOrEmpty(AppConfig config) {
        // The config argument is ignored. A null uid is turned into "", so callers never get null.
        String uid = AtomManager.getInstance().getConfig().getUid();
        return uid == null ? "" : uid;
    }

    /**
     * 获取旧版地址
     *
     * @param config 配置对象
     * @return 旧版地址
     */
    @Deprecated
    public static String getEmptyString(AppConfig config) {
        // Always returns "", whatever config is passed.
        return "";
    }
}
