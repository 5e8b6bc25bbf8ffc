package app.core.connect;

import androidx.annotation.RestrictTo;

import app.connection.ConnConfig;

import androidx.annotation.NonNull;

/**
 * 长链接配置获取回调
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ConnConfigCallback {

    /**
     * 长短链接传输配置异常 错误类型
     */
    int PROTOCOL_VERSION = 1;
    /**
     * fetchConfig passes 1001 to 1003 from TimeConfigManager through as the same values. Every
     * other failure code becomes ERROR_CODE_DEFAULT.
     */
    int ERROR_CODE_NETWORK = 1000;//网络错误
    int ERROR_CODE_DEFAULT = 1001;//默认异常
    int ERROR_CODE_DM = 1002;//协议有明确错误码
    int ERROR_CODE_NO_IPS = 1003;//dm_error = 0，但两个ip数组都为空

    /**
     * 获取配置成功
     *
     * @param connConfig
     */
    void onSuccess(@NonNull ConnConfig connConfig);


    /**
     * 获取配置失败
     *
     * @param errorCode     错误码
     * @param exceptionDesc 异常描述
     */
    void onError(int errorCode, @NonNull String exceptionDesc/*异常描述*/);
}
