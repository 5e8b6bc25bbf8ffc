/*
 * Keeps one service-info document and one set of server entries for a storage key, in two string
 * stores that live in a single preferences file. The main store's default is the raw JSON from a
 * bundled asset, so it is readable before anything is saved. Saves serialize a model, encrypt and
 * encode it, then write it. Loads decode text that does not parse as JSON and fall back to the
 * asset when the stored model is not valid. ServiceInfoManager must hold a context before any
 * instance is built or any asset is read.
 */
package app.serviceinfo;

import static app.json.Jsons.fromJsonType;
import static app.json.Jsons.toJson;
import static app.prefs.Prefs.stringStore;
import static app.serviceinfo.ServiceInfoAssert.assertPostCondition;
import static app.serviceinfo.ServiceInfoAssert.assertPostConditionFlag;
import static app.serviceinfo.ServiceInfoAssert.assertPostConditionLazy;
import static app.serviceinfo.ServiceInfoAssert.assertPreConditionFlag;
import static app.serviceinfo.ServiceInfoAssert.assertPreConditionLazy;
import static app.serviceinfo.ServiceInfoUrls.buildCacheKey;
import static app.serviceinfo.ServiceInfoUrls.buildHashedJsonName;
import static app.serviceinfo.ServiceInfoUrls.buildHostJsonName;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.crypto.AesCipher;
import app.crypto.EncodeUtils;
import app.prefs.Prefs.StringStore;
import app.serviceinfo.model.ServerModel;
import app.serviceinfo.model.ServiceInfoModel;

/**
 * Each instance is bound to one storage key, and both stores are fixed in the constructor.
 */
public class ServiceInfoStore {

    /**
     * Holds the service-info text, either the raw asset JSON (the default) or the encoded form
     * written by saveServiceInfo.
     */
    @NonNull
    public final StringStore mainStore;

    /**
     * Holds the encoded server set; it defaults to empty, so loadServers returns null until
     * saveServers has written to it.
     */
    @NonNull
    public final StringStore backupStore;

    /**
     * Used to derive the preferences name and entry keys, and the asset file names tried by
     * readServiceInfo.
     */
    public final String storageKey;

    /**
     * Appended to the cache key to name the backup entry inside the same preferences file as the
     * main entry.
     */
    public static final String DIFF_KEY_SUFFIX = "_diff_key";

    /**
     * Encrypts, then encodes the result; any exception is printed and yields an empty string,
     * which callers write as they receive it.
     */
    @NonNull
    public static String encodeForStorage(String content) {
        try {
            return EncodeUtils.encode(AesCipher.encrypt(content, "", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same as the constructor, so the same context precondition applies.
     */
    public static ServiceInfoStore forKey(@NonNull String key) {
        return new ServiceInfoStore(key);
    }

    /**
     * True whenever Gson parses the text into some object without throwing; decodeContent uses
     * this to tell plain JSON from encoded text.
     */
    @NonNull
    public static boolean isJson(String content) {
        try {
            Gson gson = new Gson();
            gson.fromJson(content, Object.class);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public ServiceInfoStore(@NonNull String key) {
        this.storageKey = key;
        final Context context = ServiceInfoManager.getInstance().getContext();
        // The cache key names both the preferences file and the main entry within it.
        final String originBackupKey = buildCacheKey(storageKey);
        final String backupDiffKey = originBackupKey + DIFF_KEY_SUFFIX;

        assertPreConditionFlag(context != null, "Service info manager need initialize first.");
        assertPreConditionFlag(!TextUtils.isEmpty(originBackupKey), "Storage key is empty!");
        // The supplier reads the asset only when the check is evaluated; the debug message reads
        // it once more to show its content.
        assertPreConditionLazy(
                () -> !TextUtils.isEmpty(readServiceInfo(key)),
                () -> ServiceInfoManager.getInstance().isDebugEnabled()
                        ?
                        "Assert file has no service info" + " \t "
                                + " file content is -> " + readServiceInfo(key)
                        :
                        "Assert file has no service info");

        // With a context, both stores share one preferences file; the other branch lets
        // construction continue if the context check does not stop it.
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(originBackupKey,
                    Context.MODE_PRIVATE);
            // The asset is read again here to become the main store's default value.
            mainStore = stringStore(sharedPreferences, originBackupKey, readServiceInfo(key));
            backupStore = stringStore(sharedPreferences, backupDiffKey, "");
        } else {
            mainStore = stringStore(originBackupKey, readServiceInfo(key));
            backupStore = stringStore(backupDiffKey, "");
        }
    }


    /**
     * Returns the whole asset text, or an empty string when there is no context, no asset manager,
     * or opening or reading fails.
     */
    @NonNull
    public static String readAsset(@NonNull String assetName) {
        final Context ctx = ServiceInfoManager.getInstance().getContext();
        assertPreConditionFlag(ctx != null, "init service info manager first.");
        if (ctx == null) {
            return "";
        }

        final AssetManager assetManager = ctx.getAssets();
        String content;
        if (assetManager != null) {
            try {
                // readStream closes its reader in a try-with-resources, and closing the reader
                // closes this stream.
                final InputStream in = assetManager.open(assetName);
                // Do not close inputStream yourself...
                content = readStream(in);

            } catch (Exception e) {
                e.printStackTrace();
                content = "";
            }
        } else {
            content = "";
            assertPostConditionFlag(
                    false,
                    "read assert file failed. Caused by can't get assertManager."
            );
        }

        return content;
    }

    /**
     * Tries the hashed asset name first and the host-based name second. For example, if the hashed
     * asset is missing, readAsset returns empty and the host-named asset is read; if both are
     * empty, the result is empty.
     */
    public static String readServiceInfo(@NonNull final String storageKey) {
        String content;
        String hash = buildHashedJsonName(storageKey);

        content = readAsset(hash);

        if (TextUtils.isEmpty(content)) {
            hash = buildHostJsonName(storageKey);

            content = readAsset(hash);
        }

        if (TextUtils.isEmpty(content)) {
            assertPostConditionFlag(
                    false,
                    "read assert file failed. Content = null"
            );
        }

        return content;
    }

    /**
     * Plain JSON, including the asset default in mainStore, passes through unchanged; anything
     * else is decoded and then decrypted, which reverses encodeForStorage.
     */
    private String decodeContent(@NonNull String origin) {

        if (!isJson(origin)) {
            origin = AesCipher.decrypt(EncodeUtils.decode(origin), "", "");
        }
        return origin;
    }

    /**
     * Reads in 1024-char chunks until read returns -1, decoding with the platform default charset.
     * On failure, any partial text is discarded and an empty string is returned.
     */
    @NonNull
    public static String readStream(@NonNull InputStream stream) {
        StringBuilder str = new StringBuilder();

        try (Reader reader = new BufferedReader(new InputStreamReader(stream))) {
            char[] cache = new char[1024];
            int len;

            while (true) {
                len = reader.read(cache);
                if (len != -1) {
                    str.append(cache, 0, len);
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            assertPostConditionFlag(
                    false,
                    "Read Input Stream Error!"
                            + " Caused by " + e.getClass() + " -> " + e.getCause()
            );

            e.printStackTrace();

            return "";
        }

        return str.toString();
    }

    /**
     * Returns null when nothing has been saved; otherwise decodes the backup entry and parses it
     * as a HashSet of ServerModel.
     */
    @WorkerThread
    @Nullable
    public Set<ServerModel> loadServers() {
        final String raw = backupStore.get();
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        final String source;
        source = decodeContent(raw);
        Type type = TypeToken.getParameterized(HashSet.class, ServerModel.class).getType();
        return (Set<ServerModel>) fromJsonType(source, type);
    }

    /**
     * Tries the main store first and rereads the asset only when that model fails isValid. The
     * result may still be null or invalid, in which case the assertions report it.
     */
    @WorkerThread
    @Nullable
    public ServiceInfoModel loadServiceInfo() {
        String source = decodeContent(mainStore.get());


        ServiceInfoModel model = ServiceInfoModel.fromJson(source);

        if (!ServiceInfoModel.isValid(model)) {
            source = decodeContent(readServiceInfo(storageKey));
            model = ServiceInfoModel.fromJson(source);
        }

        assertPostConditionFlag(!TextUtils.isEmpty(source),
                "Can't find a valid json from sp or assert file!");
        assertPostConditionLazy(
                ServiceInfoModel.isValid(model),
                () -> {

                    String spJson =
                            decodeContent(mainStore.get());
                    String assetJson = decodeContent(readServiceInfo(storageKey));

                    ServiceInfoModel spModel = ServiceInfoModel.fromJson(spJson);
                    ServiceInfoModel assetModel = ServiceInfoModel.fromJson(assetJson);

                    // Counts as 0 when the model, its data or its list is null.
                    int spSize = spModel != null && spModel.data != null
                            && spModel.data.servers != null
                            ? spModel.data.servers.size() : 0;
                    int assetSize = assetModel != null && assetModel.data != null
                            && assetModel.data.servers != null
                            ? assetModel.data.servers.size() : 0;
                    return new StringBuilder()
                            .append(
                                    String.format(
                                            Locale.US,
                                            "Got an invalid service info model !!" +
                                                    " "
                                                    + "parse failed or empty data otherwise assert file is not matched with baseUrl ????" +
                                                    " "
                                                    + "check them please !!!"
                                                    + " \t "

                                                    + "k-v size from sp: %d; "
                                                    + " k-v size from backup file: %d"

                                            , spSize,
                                            assetSize
                                    ))

                            .append(ServiceInfoManager.getInstance().isDebugEnabled()
                                    ? "\n\n"
                                    + " sp content -> " + spJson
                                    + '\n' + '\n' + " assert file content  d-> " + assetJson
                                    : "")
                            .toString()
                            ;
                }
        );

        return model;
    }

    /**
     * Returns false for a null or empty set, or when serialization gives empty text; otherwise the
     * encoded JSON replaces the backup entry.
     */
    @WorkerThread
    public boolean saveServers(final Set<ServerModel> serverSet) {
        if (serverSet == null || serverSet.isEmpty()) {
            return false;
        }

        // Copying into a HashSet merges entries that are equal under ServerModel.equals, meaning
        // the same url and key, before serializing.
        final Set<ServerModel> temp = new HashSet<>(serverSet);
        final String source = toJson(temp);

        if (TextUtils.isEmpty(source)) {
            return false;
        }

        final String json = encodeForStorage(source);
        backupStore.set(json);
        return true;
    }


    /**
     * Only keep valid data.
     *
     * @param model An valid service json.
     * @return True for save servers into store otherwise false.
     */
    @WorkerThread
    public boolean saveServiceInfo(final ServiceInfoModel model) {

        // Validity is checked first, so an invalid model never reaches the main store.
        final boolean isValid = ServiceInfoModel.isValid(model);
        assertPreConditionFlag(
                isValid,
                "Invalid model can't be write into main store!!"
        );
        if (!isValid) {
            return false;
        }

        final String source = model.toJson();
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        final String json = encodeForStorage(source);
        mainStore.set(json);
        // Reads the entry back and compares it with what was written.
        assertPostCondition(
                () -> json.equals(mainStore.get()),
                "Write to disk error, content is modified !!!"
                        + " this is not same with origin data!!!"
        );

        return true;
    }

}
