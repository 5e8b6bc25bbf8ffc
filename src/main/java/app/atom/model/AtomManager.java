/*
 * Keeps one process-wide set of common request parameters in an AtomParams and tells registered
 * listeners about id changes. initWithoutSmid must run first: it fills the device and package
 * fields and stores the application context that updateConnType needs, and before it
 * updateConnType does nothing. Later changes go through an Editor, which applies country,
 * language, token and the user pair in one step and notifies listeners only when the uid changes.
 * initSmidAndOaid hands smid and oaid to the listeners when they are set. getConfig and getAtom
 * return the same live object, so every caller shares and can mutate its fields.
 */
package app.atom.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the app's atom parameters (the common request parameters: channel, versions, device,
 * user pair) and tells listeners when uid, smid or oaid change.
 */
public class AtomManager {
    /**
     * Created eagerly, so every getInstance caller shares this one state from class load on.
     */
    private static final AtomManager INSTANCE = new AtomManager();

    public final AtomParams atomModel = new AtomParams();

    /**
     * Volatile so the context stored by initWithoutSmid on one thread is seen by updateConnType on
     * another; it stays null until initWithoutSmid runs.
     */
    private volatile Context context;

    /**
     * Copy-on-write, so listeners can be added or removed while a notification loop runs; the loop
     * keeps the snapshot taken when it began.
     */
    private final CopyOnWriteArrayList<IdListener> callbacks = new CopyOnWriteArrayList<>();

    public static AtomManager getInstance() {
        return INSTANCE;
    }

    @NonNull
    public AtomParams getConfig() {
        return atomModel;
    }

    @NonNull
    public AtomParams getAtom() {
        return atomModel;
    }

    public Context getContext() {
        return context;
    }

    @NonNull
    public Map<String, String> getParams() {
        return atomModel.toHashedMap();
    }

    public void addCallback(@NonNull IdListener listener) {
        // addIfAbsent compares with equals, so registering the same listener twice still notifies
        // it once per event.
        callbacks.addIfAbsent(listener);
    }

    public void removeCallback(@NonNull IdListener listener) {
        callbacks.remove(listener);
    }

    /**
     * Fills the parameters read from the device and the package; the smid and oaid come later from
     * initSmidAndOaid.
     */
    public void initWithoutSmid(@NonNull Context context) {
        // Holding the application context rather than the caller's keeps an Activity from
        // outliving its screen through this singleton.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.context = app;
        atomModel.osVersion = "android_" + Build.VERSION.SDK_INT;
        atomModel.devName = String.valueOf(Build.MODEL);
        // String.valueOf turns a null manufacturer into the text "null" instead of throwing.
        atomModel.userAgent = String.valueOf(Build.MANUFACTURER) + "," + Build.MODEL;
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        atomModel.devi = androidId == null ? "" : androidId;
        try {
            // A missing package or any other failure leaves cv empty, and versionName can itself
            // be null, which the check below also maps to empty.
            atomModel.cv = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
            atomModel.cv = "";
        }
        if (atomModel.cv == null) {
            atomModel.cv = "";
        }
        // The connection type is read once here and changes only when updateConnType is called
        // again.
        updateConnType();
    }

    /**
     * The smid comes from the anti-fraud SDK and the oaid from the device's OAID service, neither
     * of which this build has: the ids already set are handed to the listeners.
     */
    public void initSmidAndOaid() {
        // Only listeners registered at this moment get the ids, and an empty or null id is
        // skipped.
        if (!TextUtils.isEmpty(atomModel.smid)) {
            for (IdListener listener : callbacks) {
                listener.onSmid(atomModel.smid);
            }
        }
        if (!TextUtils.isEmpty(atomModel.oaid)) {
            for (IdListener listener : callbacks) {
                listener.onOaid(atomModel.oaid);
            }
        }
    }

    public void updateConnType() {
        Context app = context;
        // Without a stored context the method returns and leaves conn as it was.
        if (app == null) {
            return;
        }
        String conn = "";
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // Any connected network that is not wifi, for example ethernet, is reported as
            // "mobile"; no active connection leaves "".
            conn = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        }
        atomModel.conn = conn;
    }

    @NonNull
    public Editor edit() {
        // Each call gives a fresh Editor with nothing pending, and newParams does the same.
        return new Editor();
    }

    @NonNull
    public Editor newParams() {
        return new Editor();
    }

    private void setUserPair(String uid, String sid) {
        // Requires sessionIds to hold at least one element before the first pair is set.
        String oldUid = atomModel.sessionIds[0];
        // A new array replaces the old one instead of being written into, so a reader holding the
        // old array keeps a consistent uid and sid.
        atomModel.sessionIds = new String[]{uid, sid};
        // TextUtils.equals treats two nulls as equal; old uid "1" and new pair ("1", "x") changes
        // only the sid and notifies nobody.
        if (!TextUtils.equals(oldUid, uid)) {
            for (IdListener listener : callbacks) {
                listener.onUidChanged(uid);
            }
        }
    }

    /**
     * Collects changes to the parameters and writes them together on apply (commit and release are
     * the same).
     */
    public class Editor {
        private String uid;
        private String sid;
        /**
         * Separates no pair from a pair of nulls: loadUserPair(null, null) still writes and
         * notifies with a null uid if the old one was set.
         */
        private boolean userPair;
        private String country;
        private String language;
        private String token;

        public Editor putUserSession(String uid, String sid) {
            return loadUserPair(uid, sid);
        }

        public Editor loadUserPair(String uid, String sid) {
            this.uid = uid;
            this.sid = sid;
            this.userPair = true;
            return this;
        }

        public Editor setCountry(String country) {
            this.country = country;
            return this;
        }

        public Editor setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Editor setToken(String token) {
            this.token = token;
            return this;
        }

        public void apply() {
            // Null means leave as is, so country, language and token cannot be cleared through the
            // Editor.
            if (country != null) {
                atomModel.lcaCoun = country;
            }
            if (language != null) {
                atomModel.lcaLang = language;
            }
            if (token != null) {
                atomModel.extras.put("ik_token", token);
            }
            if (userPair) {
                // The user pair is written last, so uid listeners already see the new country,
                // language and token.
                setUserPair(uid, sid);
            }
        }

        public void commit() {
            apply();
        }

        public void release() {
            apply();
        }
    }

    /**
     * Told when the uid, smid or oaid changes.
     */
    public interface IdListener {
        /**
         * Empty defaults let a listener override only the events it needs.
         */
        default void onSmid(@NonNull String smid) {
        }

        default void onUidChanged(@Nullable String uid) {
        }

        default void onOaid(@NonNull String oaid) {
        }
    }
}
