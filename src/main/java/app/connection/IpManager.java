/*
 * Caches peer addresses per connection type, both in memory and in a SharedPreferences file named
 * "connection". IPv4 entries are stored as a ';'-separated string and bracketed entries as JSON,
 * under separate keys derived from the type. The first lookup for a type reads both keys, merges
 * and shuffles them, and caches the result. Updates replace the memory entry and rewrite each
 * stored key only when it changed. The static methods wrap one shared IpCache and log when a
 * lookup comes back empty.
 */
package app.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.config6.ConfigurationManager;
import app.conn.address.BracketedAddress;
import app.conn.address.PeerAddress;
import app.conn.address.PlainAddress;
import app.json.Jsons;
import app.util.misc.LogHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IpManager {
    public static final IpCache cache = new IpCache(ConfigurationManager.getContext());
    public static final String TAG = "IpManager";

    public static class IpCache {
        public static final String KEY_CONNECTION = "Connection";
        public static final String KEY_CONNECTION_V6 = "ConnectionV6";
        public static final String PREF_CONNECTION = "connection";
        public static final String TYPE_TCP = "tcp";
        /**
         * Per-type address lists keyed by the raw type string and shared by getAddresses and
         * updateAddresses.
         */
        public final Map<String, List<PeerAddress>> addressCache = new ConcurrentHashMap();
        public final SharedPreferences prefs;

        public IpCache(Context context) {
            this.prefs = context.getSharedPreferences(PREF_CONNECTION, 0);
        }

        @NonNull
        private String connectionKey(@NonNull String str) {
            // "tcp" maps to the bare key "Connection"; any other type is prefixed, so "udp"
            // becomes "udp_Connection". Calling toString on a String returns it unchanged.
            return (TYPE_TCP.equals(str) ? KEY_CONNECTION : str + "_Connection").toString();
        }

        @NonNull
        private String connectionV6Key(@NonNull String str) {
            return (TYPE_TCP.equals(str) ? KEY_CONNECTION_V6 : str + "_ConnectionV6").toString();
        }

        // Entries are stored as host:port[:number], separated by ';'.
        @WorkerThread
        @Nullable
        private List<PeerAddress> readV4(@NonNull String str) {
            String connectionKey = connectionKey(str);
            String string = this.prefs.getString(connectionKey, "");
            List<PeerAddress> list = null;
            for (String str2 : string.split(";")) {
                if (!TextUtils.isEmpty(str2)) {
                    String[] split = str2.split(":");
                    // Entries with fewer than two parts are skipped. The list is created before
                    // parsing, so if every well-shaped entry fails to parse, the result is an
                    // empty list rather than null.
                    if (split.length < 2) {
                        continue;
                    } else {
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        try {
                            int parseInt = Integer.parseInt(split[1]);
                            String str3 = split[0];
                            long j = 0;
                            if (split.length >= 3) {
                                j = Long.parseLong(split[2]);
                            }
                            list.add(new PeerAddress(str3, parseInt, j));
                        } catch (NumberFormatException e) {
                            // A bad number drops only that entry, and the whole stored string is
                            // logged.
                            LogHelper.warn("IpManager", "addressV4 parse failed: " + string);
                        }
                    }
                }
            }
            return list;
        }

        @WorkerThread
        @Nullable
        private List<PeerAddress> readV6(@NonNull String str) {
            String connectionV6Key = connectionV6Key(str);
            String string = this.prefs.getString(connectionV6Key, "");
            if (TextUtils.isEmpty(string)) {
                return null;
            }
            // Returns null for a missing value or an empty array; otherwise it returns a fresh
            // ArrayList copy of the parsed list.
            ArrayList list = (ArrayList) Jsons.fromJsonType(string, new TypeToken<ArrayList<PeerAddress>>() {
            }.getType());
            if (list == null || list.isEmpty()) {
                return null;
            }
            return new ArrayList(list);
        }

        private void writeV4(@NonNull String str, @NonNull List<PeerAddress> list) {
            StringBuilder sb = new StringBuilder();
            for (PeerAddress peerAddress : list) {
                // Only PlainAddress entries are written here, since bracketed ones go to writeV6.
                // Each entry is followed by ';', the separator readV4 splits on, and the write is
                // skipped when the stored string already matches.
                if (peerAddress instanceof PlainAddress) {
                    sb.append(peerAddress.toString());
                    sb.append(";");
                }
            }
            String sb2 = sb.toString();
            String connectionKey = connectionKey(str);
            if (!this.prefs.getString(connectionKey, "").equals(sb2)) {
                this.prefs.edit().putString(connectionKey, sb2).apply();
            }
        }

        private void writeV6(@NonNull String str, @NonNull List<PeerAddress> list) {
            ArrayList arrayList = new ArrayList();
            for (PeerAddress peerAddress : list) {
                if (peerAddress instanceof BracketedAddress) {
                    arrayList.add((BracketedAddress) peerAddress);
                }
            }
            String json = Jsons.toJson(arrayList);
            String connectionV6Key = connectionV6Key(str);
            if (!this.prefs.getString(connectionV6Key, "").equals(json)) {
                this.prefs.edit().putString(connectionV6Key, json).apply();
            }
        }

        @SuppressLint("ApplySharedPref")
        public void clear() {
            this.addressCache.clear();
            this.prefs.edit().clear().commit();
        }

        public boolean isEmpty() {
            // Reports empty only when no type is cached in memory and the preferences file holds
            // no entries at all; any exception while checking also counts as empty.
            try {
                return this.addressCache.isEmpty() && (this.prefs.getAll() == null || this.prefs.getAll().isEmpty());
            } catch (Exception e) {
                return true;
            }
        }

        @Deprecated
        @NonNull
        public List<PeerAddress> getTcpAddresses() {
            return getAddresses(TYPE_TCP);
        }

        @NonNull
        public List<PeerAddress> getAddresses(@NonNull String str) {
            List<PeerAddress> list = this.addressCache.get(str);
            if (list != null) {
                return list;
            }
            ArrayList arrayList = new ArrayList();
            List<PeerAddress> readV4 = readV4(str);
            List<PeerAddress> readV6 = readV6(str);
            // Bracketed entries are added before IPv4 ones, but the shuffle randomizes the order,
            // so each fresh load gives a random order.
            if (!(readV6 == null || readV6.isEmpty())) {
                arrayList.addAll(readV6);
            }
            if (!(readV4 == null || readV4.isEmpty())) {
                arrayList.addAll(readV4);
            }
            Collections.shuffle(arrayList);
            // Stored even when empty, so later calls return this same list object without
            // rereading preferences until updateAddresses or clear replaces it.
            this.addressCache.put(str, arrayList);
            return arrayList;
        }

        public void updateAddresses(@NonNull String str, @NonNull List<PeerAddress> list) {
            // The caller's list is cached by reference and is not shuffled, so getAddresses
            // returns it in that order, along with any later changes made to it.
            this.addressCache.put(str, list);
            writeV6(str, list);
            writeV4(str, list);
        }

        @Deprecated
        public void updateTcpAddresses(@NonNull List<PeerAddress> list) {
            updateAddresses(TYPE_TCP, list);
        }
    }

    @Deprecated
    @NonNull
    public static List<PeerAddress> getAddresses() {
        List<PeerAddress> tcpAddresses = cache.getTcpAddresses();
        if (tcpAddresses.size() < 1) {
            LogHelper.warn(TAG, "用户链接地址为空，未获取到地址");
        }
        return tcpAddresses;
    }

    @NonNull
    public static List<PeerAddress> getAddressesByType(@NonNull String str) {
        List<PeerAddress> addresses = cache.getAddresses(str);
        if (addresses.size() < 1) {
            LogHelper.warn(TAG, String.format("用户链接地址为空，未获取到地址(type=%s)", str));
        }
        return addresses;
    }

    public static void clearCache() {
        cache.clear();
    }

    public static boolean isCacheEmpty() {
        return cache.isEmpty();
    }

    /**
     * Calls getAddresses, so it loads and caches the type as a side effect.
     */
    public static boolean isEmptyForType(@NonNull String str) {
        return cache.getAddresses(str).isEmpty();
    }

    public static void updateAddresses(@NonNull String str, @NonNull List<PeerAddress> list) {
        LogHelper.info(TAG, String.format("更新用户链接地址 %s host: %s", str, list));
        cache.updateAddresses(str, list);
    }

    @Deprecated
    public static void updateTcpAddresses(List<PeerAddress> list) {
        // Unlike updateAddresses, this ignores null or empty lists and leaves the old addresses in
        // place.
        if (list != null && list.size() >= 1) {
            LogHelper.info(TAG, "更新用户链接地址 host: " + list);
            cache.updateTcpAddresses(list);
        }
    }
}
