/*
 * Answers TrackerManager's questions about the device, the app and the user for log upload. Most
 * device fields are read from AtomManager's config on each call, and some are computed by
 * TrackerInfo from this same object. The upload URL comes from the service info entry
 * CLIENT_LOG_UPLOAD, and the app extra, the provided uid and the extra fields come from values
 * that LogBridge sets. Nothing is cached here, so each getter reflects the current state of its
 * source.
 */
package app.launcher.logupload;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import app.serviceinfo.ServiceInfoManager;
import java.util.function.Supplier;
import app.atom.model.AtomManager;
import app.tracker.TrackerConfig;
import app.tracker.TrackerInfo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LogUploadConfig implements TrackerConfig {

    public static final String CLIENT_LOG_UPLOAD_KEY = "CLIENT_LOG_UPLOAD";
    /**
     * Starts as an empty string, so getAppExtra has a value before LogBridge.setUid is called.
     */
    public String appExtra = "";
    /**
     * Both providers stay null until set, and the getters below treat null as no value.
     */
    public Supplier<String> uidProvider = null;
    public Supplier<ConcurrentHashMap<String, String>> extrasProvider = null;

    @Override
    public String getSmid() {
        return AtomManager.getInstance().getConfig().getSmid();
    }

    @Override
    public String getOaid() {
        return AtomManager.getInstance().getConfig().getOaid();
    }

    @Override
    public String getDeviceId() {
        return AtomManager.getInstance().getConfig().getDeviceId();
    }

    @Override
    public String getHashedMac() {
        return TrackerInfo.getHashedMac(this);
    }

    @Override
    public String getHashedImei() {
        return TrackerInfo.getHashedImei(this);
    }

    @Override
    public String getChannel() {
        return AtomManager.getInstance().getConfig().getChannel();
    }

    @NonNull
    @Override
    public String getAppExtra() {
        return appExtra;
    }

    @Override
    public String getCv() {
        return AtomManager.getInstance().getConfig().getCv();
    }

    @Override
    public HashMap<String, String> getExtras() {
        // The provider is asked afresh on each call and its map is copied. The two locale keys
        // added below therefore never write into the caller's map, and they override any keys of
        // the same name.
        Map<String, String> uidExtras = extrasProvider == null ? null : extrasProvider.get();

        HashMap<String, String> extras = uidExtras == null ?
                new HashMap<String, String>() : new HashMap<>(uidExtras);

        // A provider map {k=v} gives {k=v, lca_lang=<language>, lca_coun=<country>}; with no
        // provider, or one that returns null, only the two locale keys are present.
        extras.put("lca_lang", AtomManager.getInstance().getConfig().getLanguage());
        extras.put("lca_coun", AtomManager.getInstance().getConfig().getCountry());
        return extras;
    }

    @Override
    public String getUid() {
        // This uid comes from AtomManager and is separate from the supplier-based getProvidedUid
        // and from appExtra.
        return AtomManager.getInstance().getConfig().getUid();
    }

    @NonNull
    @Override
    public String getUploadUrl() {
        return ServiceInfoManager.getInstance().getValue(CLIENT_LOG_UPLOAD_KEY);
    }

    @Override
    public String getSessionId() {
        return AtomManager.getInstance().getConfig().getSessionId();
    }

    @Override
    public long getCacheSize() {
        return TrackerInfo.getDefaultCacheSize(this);
    }

    @Override
    public int getExpireDays() {
        return 10;
    }

    @Override
    public String getDeviceModel() {
        return AtomManager.getInstance().getConfig().getDeviceModel();
    }

    @Override
    public String getNetworkInfo() {
        return TrackerInfo.getNetworkInfo(this);
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    /**
     * java.util.function.Supplier exists on Android only from API 24, hence the annotation.
     */
    @RequiresApi(api = 24)
    @Override
    public String getProvidedUid() {
        // No provider and a provider that returns null both yield an empty string.
        if (uidProvider == null) {
            return "";
        }
        String uid = uidProvider.get();
        return uid == null ? "" : uid;
    }

    @Override
    public String getAndroidId() {
        return AtomManager.getInstance().getConfig().getAndroidId();
    }

    @Override
    public OkHttpClient getHttpClient() {
        return null;
    }

    @Override
    public String getHttpClientInfo() {
        return TrackerInfo.getHttpClientInfo(this);
    }

    @Override
    public String getAfid() {
        return TrackerInfo.getAfid(this);
    }

    @Override
    public String getCarrier() {
        return TrackerInfo.getCarrier(this);
    }

    @Override
    public String getAppId() {
        return TrackerInfo.getAppId(this);
    }

    @Override
    public String getOsVersion() {
        return AtomManager.getInstance().getConfig().getOsVersion();
    }

    public void setAppExtra(@NonNull String appExtra) {
        this.appExtra = appExtra;
    }

    public void setExtrasProvider(@NonNull Supplier<ConcurrentHashMap<String, String>> extrasProvider) {
        this.extrasProvider = extrasProvider;
    }

    public void setUidProvider(@NonNull Supplier<String> uidProvider) {
        this.uidProvider = uidProvider;
    }
}
