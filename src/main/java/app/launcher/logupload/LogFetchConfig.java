package app.launcher.logupload;

import android.content.Context;

import androidx.annotation.NonNull;

import app.atom.model.AtomManager;
import app.logupload.LogUploadConfig;
import app.meta.AppIdMeta;
import app.serviceinfo.ServiceInfoManager;

/**
 * The log-fetch module's config: the status query and the result report go to the URLs the
 * service info maps these keys to; app id and name come from the manifest's ah_appid.
 */
public class LogFetchConfig implements LogUploadConfig {

    public static final String STATUS_QUERY_KEY = "LOG_FETCH_TASK_QUERY";
    public static final String RESULT_UPDATE_KEY = "LOG_FETCH_TASK_RESULT";

    private final Context context;

    public LogFetchConfig(@NonNull Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    @NonNull
    @Override
    public String getAppId() {
        return AppIdMeta.getInstance(context).appId;
    }

    @NonNull
    @Override
    public String getResultUpdateUrl() {
        return ServiceInfoManager.getInstance().getUrl(RESULT_UPDATE_KEY);
    }

    @NonNull
    @Override
    public String getStatusQueryUrl() {
        return ServiceInfoManager.getInstance().getUrl(STATUS_QUERY_KEY);
    }

    @NonNull
    @Override
    public String getAppName() {
        return AppIdMeta.getInstance(context).appName;
    }

    @Override
    public String getUid() {
        return AtomManager.getInstance().getConfig().getUid();
    }
}
