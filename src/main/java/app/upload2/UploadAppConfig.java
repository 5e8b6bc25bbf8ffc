package app.upload2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.atom.model.AtomManager;
import app.meta.AppIdMeta;

/**
 * The app's upload config: the token URL and uid come from AtomManager (see ConfigHelper), the
 * product id from the manifest's ah_appid. Set on UploadConfigHolder at start.
 */
public class UploadAppConfig implements AppConfig {

    @NonNull
    @Override
    public String getBaseUrl() {
        return ConfigHelper.getServerUrl(this);
    }

    @Override
    public String getLegacyUrl() {
        return ConfigHelper.getEmptyString(this);
    }

    @NonNull
    @Override
    public String getAppID() {
        return AppIdMeta.getInstance(AtomManager.getInstance().getContext()).appId;
    }

    @Nullable
    @Override
    public Context getContext() {
        return ConfigHelper.getContext(this);
    }

    @NonNull
    @Override
    public String getUid() {
        return ConfigHelper.getUidOrEmpty(this);
    }
}
