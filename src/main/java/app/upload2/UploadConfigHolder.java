package app.upload2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * @describe 持有配置并统一调配的管理器
 */

public class UploadConfigHolder {

    /**
     * Eagerly created singleton; all upload entry points below go through this one instance's
     * config.
     */
    public static final UploadConfigHolder INSTANCE = new UploadConfigHolder();
    /**
     * Null until setConfig is called. uploadFile then reports error 1006 and sends nothing.
     */
    public AppConfig config;

    /**
     * 获取单例
     */
    @NonNull
    public static UploadConfigHolder getInstance() {
        return INSTANCE;
    }

    /**
     * 获取配置参数
     *
     * @return 配置对象
     */
    @Nullable
    public AppConfig getConfig() {
        return config;
    }

    /**
     * 配置配置参数
     *
     * @param config 配置对象
     */
    public void setConfig(@NonNull AppConfig config) {
        this.config = config;
    }

    @Deprecated
    public void uploadWithMapsLegacy(@NonNull String postfix, @NonNull String url, @Nullable HashMap<String, String> extraParams, @Nullable HashMap<String, String> extraOptParams, @Nullable LegacyUploadListener listener) {
        // Each call creates a fresh FileUploader, so every upload has its own handler and callback
        // chain.
        FileUploader uploader = new FileUploader();
        // Legacy path: the callback loses the response headers, and opt is always "".
        uploader.uploadWithExtraLegacy(postfix, url, extraParams, extraOptParams, "", listener);
    }

    /**
     * 上传功能
     *
     * @param postfix 文件后缀名 jpg png等
     * @param url 文件在本地的路径
     * @param extraParams 自定义参数 map
     * @param extraOptParams 额外的公共参数
     * @param listener 上传回调
     */
    public void uploadWithMaps(@NonNull String postfix, @NonNull String url, @Nullable HashMap<String, String> extraParams,
                               @Nullable HashMap<String, String> extraOptParams, @Nullable final UploadListener listener) {
        // From extraParams only the "task" entry is read. extraOptParams is merged into
        // ExtraParams permanently, not just for this upload.
        FileUploader uploader = new FileUploader();
        uploader.uploadWithExtra(postfix, url, extraParams, extraOptParams, "", listener);
    }

    @Deprecated
    public void uploadWithMapLegacy(@NonNull String postfix, @NonNull String url, @Nullable HashMap<String, String> extraParams, @Nullable LegacyUploadListener listener) {
        FileUploader uploader = new FileUploader();
        // Passing null for extraOptParams leaves the shared ExtraParams untouched.
        uploader.uploadWithExtraLegacy(postfix, url, extraParams, null, "", listener);
    }

    /**
     * 上传功能
     *
     * @param postfix 文件后缀名 jpg png等
     * @param url 文件在本地的路径
     * @param extraParams 自定义参数 map
     * @param listener 上传回调
     */
    public void uploadWithMap(@NonNull String postfix, @NonNull String url, @Nullable HashMap<String, String> extraParams, @Nullable final UploadListener listener) {
        FileUploader uploader = new FileUploader();
        // Like uploadWithMap's legacy twin, but the listener also receives the response headers.
        uploader.uploadWithExtra(postfix, url, extraParams, null, "", listener);
    }

    /**
     * 执行上传流程
     *
     * @param postfix 文件后缀名 jpg png等
     * @param url 文件在本地的路径
     * @param listener 上传回调
     */
    @Deprecated
    public void uploadLegacy(@NonNull String postfix, @NonNull String url, @Nullable LegacyUploadListener listener) {
        FileUploader uploader = new FileUploader();
        // With null extraParams, the task name falls back to "<appId>/<millis>".
        uploader.uploadWithExtraLegacy(postfix, url, null, null, "", listener);
    }

    /**
     * 执行上传流程
     *
     * @param postfix 文件后缀名 jpg png等
     * @param url 文件在本地的路径
     * @param listener 上传回调
     */
    public void upload(@NonNull String postfix, @NonNull String url, @Nullable UploadListener listener) {
        FileUploader uploader = new FileUploader();
        // The simplest entry point: default task name, empty opt, no extra params.
        uploader.uploadWithExtra(postfix, url, null, null, "", listener);
    }

    /**
     * 上传功能-老接口，不建议使用
     *
     * @param postfix 文件后缀名 jpg png等
     * @param url 文件在本地的路径
     * @param opt 结果回显参数
     * @param listener 上传回调
     */
    @Deprecated
    public void uploadWithTypeLegacy(@NonNull String postfix, @NonNull String url, @Nullable String opt, @Nullable LegacyUploadListener listener) {
        FileUploader uploader = new FileUploader();
        // opt is passed on as given; a null opt becomes "" in uploadFile.
        uploader.uploadWithExtraLegacy(postfix, url, null, null, opt, listener);
    }

    /**
     * 上传功能
     *
     * @param postfix 文件后缀名 jpg png等
     * @param url 文件在本地的路径
     * @param opt 结果回显参数
     * @param listener 上传回调
     */
    public void uploadWithType(@NonNull String postfix, @NonNull String url, @Nullable String opt, @Nullable final UploadListener listener) {
        FileUploader uploader = new FileUploader();
        // The only non-legacy entry point here that forwards a caller-chosen opt.
        uploader.uploadWithExtra(postfix, url, null, null, opt, listener);
    }
}
