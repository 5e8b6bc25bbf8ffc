/*
 * Host-supplied settings for initialize: Context, app id, the status-query and result-update URLs,
 * plus deprecated name and UID getters.
 */
package app.logupload;

import android.content.Context;

import androidx.annotation.NonNull;

public interface LogUploadConfig {

    @NonNull
    Context getContext();

    @NonNull String getAppId();

    @NonNull String getResultUpdateUrl();

    @NonNull String getStatusQueryUrl();

    @Deprecated
    @NonNull
    String getAppName();

    /**
     * 提供获取业务app的UID能力
     */
    @Deprecated
    String getUid();
}
