/*
 * Holds the service key-to-URL table for one config URL in memory and keeps it in step with a
 * ServiceInfoStore on disk. create loads the stored servers and the stored model into kvCache,
 * then builds kvSnapshot, an inverted URL-to-key map used for reverse lookups. refresh sends the
 * stored md5 to ServiceInfoFetcher. When the server returns a new model, the cache merges it into
 * kvCache, rebuilds the snapshot and then flushes to disk, in that order. Servers that drop out of
 * a new model are saved as a separate set. On the next load they come back into kvCache, because
 * entries are only ever added or overwritten, never removed.
 */
package app.serviceinfo;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.log.IkLog;
import app.serviceinfo.model.ServerModel;
import app.serviceinfo.model.ServersModel;
import app.serviceinfo.model.ServiceInfoModel;
import app.refresh.RefreshTask;

/**
 * 内存实现 KV 存储方案, 内部抽象 k-v
 * 只管解析 ServiceInfoModel, 缓存到内存和硬盘
 *
 */
public class ServiceInfoCache {
    public static final String LOG_TAG = "ServiceInfoContent";
    /**
     * Service key to stored URL. Values are kept unresolved, so they may be relative; getUrl joins
     * them to baseUrl only when they are read.
     */
    public final ConcurrentHashMap<String, String> kvCache;
    /**
     * Stored URL to key. The whole map is replaced rather than changed in place, and the field is
     * volatile, so a reader that copies the reference always sees one complete map.
     */
    public volatile ConcurrentHashMap<String, String> kvSnapshot;
    public final String baseUrl;
    public final ServiceInfoStore storage;
    public final ServiceInfoFetcher fetcher;

    public ServiceInfoCache(@NonNull ServiceInfoStore storage,
                            @NonNull ServiceInfoFetcher fetcher, @NonNull String baseUrl) {
        this.kvCache = new ConcurrentHashMap<>();
        this.kvSnapshot = new ConcurrentHashMap<>();
        this.storage = storage;
        this.fetcher = fetcher;
        this.baseUrl = baseUrl;
    }

    /**
     * Reads from disk synchronously on the calling thread before returning, so lookups work at
     * once, before any network refresh.
     */
    public static ServiceInfoCache create(@NonNull String configUrl) {
        ServiceInfoStore storage = ServiceInfoStore.forKey(configUrl);
        ServiceInfoFetcher fetcher = ServiceInfoFetcher.create(configUrl);
        ServiceInfoCache cache = new ServiceInfoCache(storage, fetcher, configUrl);
        cache.loadCache();
        return cache;
    }

    /**
     * Stored servers go in first and the model second. putAll overwrites equal keys, so the
     * model's URL wins. For example, stored a→u1 and model a→u2 leave a→u2. The snapshot is built
     * only after both are in.
     */
    private void loadCache() {
        ServiceInfoModel model = storage.loadServiceInfo();
        Set<ServerModel> models = storage.loadServers();
        ServiceInfoAssert.assertPostConditionFlag(
                model != null, "Can't get service info model from storage."
        );

        putServers(models);
        updateCache(model);
        rebuildSnapshot();
        ServiceInfoAssert.assertPostConditionFlag(
                kvCache.size() != 0, "updateKVCache failed! no data exits!");
    }

    /**
     * Skips null entries and entries with an empty key or URL. Unlike buildKvMap, it does not trim
     * values.
     */
    private void putServers(Collection<ServerModel> servers) {
        if (servers == null) {
            return;
        }

        for (ServerModel model : servers) {
            if (model == null) {
                continue;
            }

            String key = model.key;
            String value = model.url;

            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                kvCache.put(key, value);
            }
        }
    }

    /**
     * Merges the model into kvCache without clearing it, so keys absent from the new model keep
     * their old URLs.
     */
    private void updateCache(ServiceInfoModel model) {
        if (model == null) return;
        if (ServiceInfoModel.isValid(model)) {
            HashMap<String, String> storeKvMap = buildKvMap(model);
            kvCache.putAll(storeKvMap);
        } else {
            ServiceInfoAssert.logError(LOG_TAG, "model is invalid, can't update K-V Cache incrementally");
        }
    }

    /**
     * If two keys share one URL, the inverted map keeps whichever key the iteration reaches last.
     */
    private void rebuildSnapshot() {
        kvSnapshot = invertMap(kvCache);
    }

    private void flushToDisk(@NonNull ServiceInfoModel model) {
        if (ServiceInfoModel.isValid(model)) {
            // Locks on the shared storage object, so two flushes cannot interleave their
            // load-diff-save sequence.
            synchronized (storage) {
                ServiceInfoModel old = storage.loadServiceInfo();
                // The diff must be taken before saveServiceInfo overwrites the stored model,
                // because the old model is read back from that same storage.
                Set<ServerModel> diff = diffServers(old, model);

                // make side effects
                if (!diff.isEmpty()) {
                    boolean writeDiffSuccessful = storage.saveServers(diff);
                    ServiceInfoAssert.assertPostConditionFlag(
                            writeDiffSuccessful,
                            "flush to disk failed! writeDiffSuccessful = false");
                }

                boolean writeMainSuccessful = storage.saveServiceInfo(model);
                ServiceInfoAssert.assertPostConditionFlag(writeMainSuccessful,
                        "flush to disk failed! writeMainSuccessful = false");
            }
        } else {
            ServiceInfoAssert.logInfo(LOG_TAG, "model is invalid, can't flush to Disk");
        }
    }

    /**
     * Builds a fresh key-to-URL map from the model's server list. Keys and URLs are trimmed.
     * Entries whose key or URL is empty after trimming are reported and skipped.
     */
    private HashMap<String, String> buildKvMap(ServiceInfoModel model) {
        HashMap<String, String> newKvMap = new HashMap<>();
        if (model != null) {
            ServersModel data = model.data;
            if (data != null) {
                List<ServerModel> servers = data.servers;
                if (servers != null && servers.size() != 0) {
                    for(ServerModel serverModel:servers) {
                        if (serverModel == null) continue;

                        String k = serverModel.key == null?"":serverModel.key.trim();
                        String v = serverModel.url == null?"":serverModel.url.trim();

                        if (TextUtils.isEmpty(k) || TextUtils.isEmpty(v)) {
                            // 空 key 或空 value
                            ServiceInfoAssert.assertInvariantFlag(false, "find a broken key-url: %s - %s", k, v);
                            continue;
                        }

                        String formatUrl = "";
                        try {
                            formatUrl = resolveUrl(v);
                            Uri uri = Uri.parse(formatUrl);
                            String host = uri.getHost();
                            String path = uri.getPath();
                            // The URL check only reports a failure; the entry is still stored
                            // below. In debug mode, though, the AssertionError is caught by the
                            // Throwable handler, which then reports again.
                            ServiceInfoAssert.assertPostConditionFlag(host != null && path != null, "");
                        } catch (Throwable t) {

                            ServiceInfoAssert.assertPostConditionFlag(false,"find a invalid format url: originValue -> " + v + "  formatUrl -> " + formatUrl);
                        }

                        // A repeated key is reported and then overwritten, so the last occurrence
                        // in the list wins.
                        ServiceInfoAssert.assertInvariantLazy(
                                ()->!newKvMap.containsKey(k),
                                ()->"Find a repetitive key! \t last K-V: "+k+"->"+newKvMap.get(k)+"\tconflict K-V: "+k+"->"+v);

                        newKvMap.put(k, v);
                    }
                }
            }
        }

        return newKvMap;
    }

    @NonNull
    public Set<ServerModel> diffServers(@Nullable ServiceInfoModel oldModel, @NonNull ServiceInfoModel newModel) {
        List<ServerModel> oldServers = (oldModel == null || oldModel.data == null) ? null : oldModel.data.servers;
        List<ServerModel> newServers = (newModel.data == null) ? null : newModel.data.servers;

        HashSet<ServerModel> diff = new HashSet<>();

        if (oldServers == null || oldServers.isEmpty()) {
            // old empty ---> nothing removed
            return diff;
        }

        if (newServers == null || newServers.isEmpty()) {
            // new empty ---> all old servers
            for (ServerModel m : oldServers) {
                if (m != null) {
                    diff.add(m.clone());
                }
            }
            return diff;
        }

        // old servers (including the stored ones) that are missing from the new model
        HashSet<ServerModel> oldSet = new HashSet<>(oldServers);
        // Previously saved removed servers are added to the old set, so they stay in the diff and
        // are saved again unless the new model brings them back.
        Set<ServerModel> cacheServers = storage.loadServers();
        if (cacheServers != null && cacheServers.size() > 0) {
            oldSet.addAll(cacheServers);
        }
        HashSet<ServerModel> newSet = new HashSet<>(newServers);

        for (ServerModel m : oldSet) {
            if (m != null && !newSet.contains(m)) {
                diff.add(m.clone());
            }
        }

        return diff;
    }

    @NonNull
    private ConcurrentHashMap<String, String> invertMap(@NonNull Map<String, String> map) {
        ConcurrentHashMap<String, String> inverted = new ConcurrentHashMap<>();

        for (String key: map.keySet()) {
            if (TextUtils.isEmpty(key)) continue;

            String url = map.get(key);
            if (TextUtils.isEmpty(url)) continue;

            inverted.put(url, key);
        }

        return inverted;
    }

    // relative urls are joined to the base url
    @NonNull
    private String resolveUrl(@Nullable String originUrl) {
        String url = originUrl;
        if (!TextUtils.isEmpty(originUrl) && !originUrl.startsWith("http") && !TextUtils.isEmpty(baseUrl)) {
            String planA, planB;
            boolean baseEnd = baseUrl.endsWith("/");
            boolean urlStart = originUrl.startsWith("/");

            // planA concatenates directly when exactly one side has the slash; otherwise it keeps
            // the value alone, and planB below overrides that case when neither side has a slash.
            if (baseEnd && !urlStart || !baseEnd && urlStart) {
                planA = baseUrl + originUrl;
            } else {
                planA = originUrl;
            }

            if (!baseEnd && !urlStart) {
                planB = baseUrl + "/" + originUrl;
            } else {
                planB = planA;
            }

            // Both sides have a slash, so one is cut from the base instead of using planA, which
            // would be just the relative value.
            if (baseEnd && urlStart) {
                url = baseUrl.substring(0, baseUrl.length() - 1) + originUrl;
            } else {
                url = planB;
            }
        }

        return url == null?"":url;
    }

    @AnyThread
    @NonNull
    public String getKeyByUrl(@NonNull String originUrl) {
        // Copies the volatile reference once, so a concurrent rebuildSnapshot cannot swap the map
        // between the empty check and the lookup.
        ConcurrentHashMap<String, String> inverted = kvSnapshot;
        if (inverted == null || inverted.isEmpty()) {
            // slower but save ^o^
            Iterator<String> iterator = kvCache.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key == null) continue;
                String value = kvCache.get(key);
                if (originUrl.equals(value)) {
                    return key;
                }
            }

            return "";
        } else {
            // Matches the stored value exactly. A caller passing a resolved absolute URL will not
            // match an entry that was stored as a relative value.
            String key = inverted.get(originUrl);
            return key == null?"":key;
        }
    }

    @AnyThread
    @NonNull
    public String getMd5() {
        // Reads the model from storage on every call; nothing is cached in memory.
        String md5 = ServiceInfoModel.getMd5(storage.loadServiceInfo());
        ServiceInfoAssert.assertPostConditionFlag(
                !TextUtils.isEmpty(md5),
                "Can't get md5 or got an empty md5!"
        );
        return md5;
    }

    @AnyThread
    @NonNull
    public String getUrl(@NonNull String key) {
        // A missing key is only reported; resolveUrl then turns null into "".
        String finalUrl = kvCache.get(key);
        ServiceInfoAssert.assertPostConditionFlag(
                !TextUtils.isEmpty(finalUrl),
                " Find an empty url !!!!!!  ---->>  key: "+key
        );

        return resolveUrl(finalUrl);
    }

    @AnyThread
    public void refresh(@Nullable RefreshTask.RefreshCallback callback) {
        // The md5 of the model on disk tells the server which version this client already has.
        String oldMd5 = getMd5();

        fetcher.fetchAsync(oldMd5, new ServiceInfoFetcher.FetchCallback() {
            @Override
            public void onFetched(@NonNull ServiceInfoModel model, boolean isNew) {
                // The server reports no change, so the cache, snapshot and disk are left
                // untouched.
                if (!isNew) {
                    IkLog.logInfo(ServiceInfoAssert.TAG, "Service info update successfully, no new data.");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                }

                final String expectedJson = model.toJson();
                ServiceInfoAssert.assertPreConditionFlag(
                        !TextUtils.isEmpty(expectedJson),
                        "Empty service info data from server"
                );

                // The order matters: the snapshot is rebuilt from the merged kvCache, and the disk
                // write happens last. The callback runs on the fetcher's pool thread, not the
                // caller's.
                applyModelUpdate(ServiceInfoCache.this, model);
                refreshSnapshot(ServiceInfoCache.this);
                flushModel(ServiceInfoCache.this, model);

                // Reads the model back from disk and compares its JSON with the fetched model, to
                // confirm the flush stored exactly what arrived.
                ServiceInfoAssert.assertPostCondition(
                        ()->{
                            ServiceInfoModel fromDisk = getStorage(ServiceInfoCache.this).loadServiceInfo();
                            return expectedJson.equals(fromDisk == null?"":fromDisk.toJson());
                        },
                        "Empty service info data from server"
                );

                IkLog.logInfo(ServiceInfoAssert.TAG, "Service info update successfully! current k-v size is "+getKvCache(ServiceInfoCache.this).size());
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(@NonNull String reason) {
                IkLog.logWarn(ServiceInfoAssert.TAG, "Service info update failed.");
                if (callback != null) {
                    callback.onError(reason);
                }
            }
        });

    }

    /**
     * These static helpers let the anonymous callback reach this cache's private members through
     * an explicit instance.
     */
    public static void applyModelUpdate(ServiceInfoCache cache, ServiceInfoModel model) {
        cache.updateCache(model);
    }

    public static void refreshSnapshot(ServiceInfoCache cache) {
        cache.rebuildSnapshot();
    }

    public static void flushModel(ServiceInfoCache cache, ServiceInfoModel model) {
        cache.flushToDisk(model);
    }

    public static ConcurrentHashMap getKvCache(ServiceInfoCache cache) {
        return cache.kvCache;
    }

    public static ServiceInfoStore getStorage(ServiceInfoCache cache) {
        return cache.storage;
    }
}
