package app.upload2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 应用配置接口
 */

public interface AppConfig {

    /**
     * 上传地址
     *
     * @return 上传地址
     */
    @NonNull
    String getBaseUrl();

    @Deprecated
    String getLegacyUrl();

    /**
     * 产品id
     *
     * @return 产品id
     */
    @NonNull
    String getAppID();

    /**
     * 获取上下文信息
     *
     * @return 上下文信息
     */
    @Deprecated
    @Nullable
    Context getContext();

    /**
     * 获取当前用户id
     * 如果为null，则无法设置用户id信息
     *
     * @return 当前用户id
     */
    @NonNull
    String getUid();

}
