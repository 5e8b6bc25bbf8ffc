package app.upload2;

import androidx.annotation.UiThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.Headers;

/**
 * @describe 上传回调监听接口
 */
public interface UploadListener {

    /**
     * 开始上传
     */
    @UiThread
    void onStart();

    /**
     * 上传进度
     *
     * @param current 当前进度
     * @param total 目标总进度
     */
    @UiThread
    void onProgress(long current, long total);

    /**
     * 上传成功
     *
     * @param fileUrl 上传结果文件地址
     * @param fileMD5 文件MD5值
     * @param header 文件头
     */
    @UiThread
    void onSuccess(@NonNull String fileUrl, @Nullable String fileMD5, @Nullable Headers header);

    /**
     * 错误回调
     *
     * @param errorCode 错误码
     * @param errorMsg 错误提示
     */
    @UiThread
    void onError(int errorCode, @NonNull String errorMsg);
}
