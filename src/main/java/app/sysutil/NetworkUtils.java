/*
 * Classifies the device's current connection into names such as wifi, ethernet, bluetooth or a
 * mobile generation like 4G or 5G, using ConnectivityManager and TelephonyManager behind
 * permission checks and API-level branches. getNetworkName is the main path: it requires an
 * internet-capable network, tries the transport checks in a fixed order, and for cellular turns
 * the telephony type into a generation through getGenerationFromType. On API 30 and up, a listener
 * registered once keeps cachedNetworkType set to the display override type and asks AtomManager to
 * update its connection type; isCellularNetwork reads that cache when deciding whether LTE is
 * reported as 5G.
 */
package app.sysutil;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.atom.model.AtomManager;
import app.log.IkLog;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkUtils {
    public static final String TAG = "AtomNetworkUtils";

    public static final String NO_NETWORK = "no_network";
    public static final String UNKNOWN_NETWORK = "unknown";
    public static final String WIFI = "wifi";
    public static final String BLUETOOTH = "bluetooth";
    public static final String ETHERNET = "ethernet";
    public static final String MOBILE = "mobile";

    /**
     * Shared across threads: written by DisplayInfoListener callbacks and read by callers, with
     * volatile making each write visible without locking. It starts at 0, the same as
     * NetworkType.TYPE_0, until something sets it.
     */
    public static volatile int cachedNetworkType = 0;

    public static int getCachedNetworkType() {
        return cachedNetworkType;
    }

    /**
     * Returns the value just stored, so a caller can assign and use it in one expression.
     */
    public static int setCachedNetworkType(int networkType) {
        return cachedNetworkType = networkType;
    }

    /**
     * Tries three sources in turn and stops at the first that is not NETWORK_TYPE_UNKNOWN:
     * getNetworkType, then getDataNetworkType on API 24 and up, then the active NetworkInfo
     * subtype. Without READ_PHONE_STATE it returns NETWORK_TYPE_UNKNOWN at once.
     */
    public static int getNetworkType(@NonNull Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            IkLog.logError(TAG, "no read phone state permission");
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }

        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        int networkType = tm.getNetworkType();
        if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            networkType = tm.getDataNetworkType();
        }
        if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                final NetworkInfo active = cm.getActiveNetworkInfo();
                if (active != null) {
                    // The subtype is returned even if it is itself unknown; a null active network
                    // falls through to the unknown value from telephony.
                    return active.getSubtype();
                }
            }
        }
        return networkType;
    }

    /**
     * Returns LEGACY_WIFI for Wi-Fi, LEGACY_UNKNOWN when nothing is connected, and null for any
     * other non-mobile type. For mobile, a non-empty default proxy host gives LEGACY_WAP;
     * otherwise it returns the generation string from getMobileGeneration, such as 4G.
     */
    @Deprecated
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "ConnectivityManager not found";
        }
        String netType;
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            netType = LEGACY_UNKNOWN;
            return netType;
        }
        final String name = info.getTypeName();
        // The NetworkInfo type name is matched case-insensitively, so "WIFI" and "wifi" both
        // select LEGACY_WIFI.
        if (name.equalsIgnoreCase(LEGACY_WIFI)) {
            netType = LEGACY_WIFI;
        } else if (name.equalsIgnoreCase("MOBILE")) {
            final String proxyHost = Proxy.getDefaultHost();
            netType = TextUtils.isEmpty(proxyHost)
                    ? getMobileGeneration(context)
                    : LEGACY_WAP;
        } else {
            netType = null;
        }
        return netType;
    }

    @Deprecated
    public static final String LEGACY_UNKNOWN = "UNKNOWN";
    @Deprecated
    public static final String LEGACY_WAP = "WAP";
    @Deprecated
    public static final String LEGACY_WIFI = "WIFI";

    /**
     * Maps the deprecated NetworkType codes to display names; a code with no case, such as TYPE_0
     * or TYPE_1, leaves the empty string. The context is used only for TYPE_5, which asks
     * getNetworkTypeName and yields 4G only when that returns 4G ignoring case, else 3G.
     */
    @Deprecated
    public static String getLegacyNetworkName(int networkType, Context context) {
        final int netType = networkType;
        String netWorkName = "";
        switch (netType) {
            case NetworkType.TYPE_7:
            case NetworkType.TYPE_6:
                netWorkName = "wifi";
                break;
            case NetworkType.TYPE_3:
                netWorkName = "ctwap";
                break;
            case NetworkType.TYPE_2:
                netWorkName = "Cmwap";
                break;
            case NetworkType.TYPE_4:
                netWorkName = "GPRS";
                break;
            case NetworkType.TYPE_5:
                if ("4G".equalsIgnoreCase(getNetworkTypeName(context))) {
                    netWorkName = "4G";
                } else {
                    netWorkName = "3G";
                }
                break;
        }
        return netWorkName;
    }

    /**
     * The checks run in a fixed order, so when several transports are reported, Wi-Fi wins over
     * mobile, mobile over bluetooth and bluetooth over ethernet. UNKNOWN_NETWORK covers an
     * internet-capable network that matches none of them.
     */
    @NonNull
    public static String getNetworkName(@NonNull Context context) {
        if (!isConnectingInternet(context)) {
            return NO_NETWORK;
        }
        if (isWifiConnected(context)) {
            return WIFI;
        }
        if (isMobileConnected(context)) {
            // getNetworkType supplies a TelephonyManager constant that getGenerationFromType turns
            // into 2G to 5G, or "mobile" when the type is not mapped.
            final int networkType = getNetworkType(context);
            return getGenerationFromType(networkType, context);
        }
        if (isBluetoothConnected(context)) {
            return BLUETOOTH;
        }
        if (isEthernetConnected(context)) {
            return ETHERNET;
        }
        return UNKNOWN_NETWORK;
    }

    /**
     * Guards the one-time listener registration in getDisplayNetworkType; it is set back to false
     * when registration fails, so a later call can retry.
     */
    public static final AtomicBoolean listenerRegistered = new AtomicBoolean(false);

    /**
     * Returns the cached override type rather than a fresh reading: the first call on API 30 and
     * up registers DisplayInfoListener and still returns the current cache, which changes only
     * when the listener fires later.
     */
    public static int getDisplayNetworkType(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // requires android 11
            return getCachedNetworkType();
        }
        // compareAndSet lets exactly one caller register, even under concurrent calls; every later
        // caller just reads the cache.
        if (!listenerRegistered.compareAndSet(false, true)) {
            return getCachedNetworkType();
        }
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            listenerRegistered.compareAndSet(true, false);
            // Clears the flag so a later call can try again, and reports TYPE_0.
            return NetworkType.TYPE_0;
        }
        DisplayInfoListener mListener;
        try {
            mListener = new DisplayInfoListener();
            // If listen throws, the catch clears the flag so that registration can be retried on a
            // later call.
            telephonyManager.listen(mListener, PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED);
        } catch (Throwable t) {
            listenerRegistered.compareAndSet(true, false);
            t.printStackTrace();
        }
        return getCachedNetworkType();
    }

    /**
     * Writes the cache and notifies AtomManager only when the override type differs from the
     * cached one, so repeated identical callbacks do nothing further.
     */
    public static class DisplayInfoListener extends PhoneStateListener {
        @RequiresApi(api = Build.VERSION_CODES.R)
        @Override
        public void onDisplayInfoChanged(@NonNull TelephonyDisplayInfo info) {
            try {
                // The override value is stored as it is, so once the listener has fired,
                // cachedNetworkType holds TelephonyDisplayInfo override constants.
                final int displayNetworkType = info.getOverrideNetworkType();
                if (displayNetworkType != getCachedNetworkType()) {
                    setCachedNetworkType(displayNetworkType);
                    final AtomManager instance = AtomManager.getInstance();
                    // The cache is written before AtomManager is notified, so any code run by
                    // updateConnType that reads the cache sees the new value.
                    instance.updateConnType();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when all three permissions are held; hasBasicNetworkPermissions below drops the
     * coarse-location requirement, which isNrConnected needs.
     */
    public static boolean hasNetworkPermissions(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isHttpProxySet() {
        return isProxySet("http.proxyHost", "http.proxyPort");
    }

    public static boolean isHttpsProxySet() {
        return isProxySet("https.proxyHost", "https.proxyPort");
    }

    public static boolean hasBasicNetworkPermissions(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads JVM system properties, not Android settings: the result is true only when the host
     * property is non-empty and the port property parses to an int other than -1. A missing port
     * defaults to -1, and a non-numeric port such as "abc" throws inside the try, which also gives
     * false. Empty property names throw IllegalArgumentException.
     */
    public static boolean isProxySet(@NonNull String host, @NonNull String port) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
            throw new IllegalArgumentException("参数不允许出现空值");
        }
        boolean set = false;
        try {
            String basicHost = System.getProperty(host);
            String portStr = System.getProperty(port);
            int portInt = Integer.parseInt((portStr != null) ? portStr : "-1");
            if (!TextUtils.isEmpty(basicHost) && portInt != -1) {
                set = true;
            }
        } catch (Exception e) {
        }
        return set;
    }

    /**
     * On API 30 and up, the cached override type is compared with TYPE_3 to TYPE_5 before the NR
     * check. Below that, only the NR check applies, and it is always false below API 28.
     */
    public static boolean isCellularNetwork(@NonNull Context context) {
        // getDisplayNetworkType may register the display listener as a side effect; on that first
        // call the cache can still hold its starting 0, so only the NR check can succeed then.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final int displayNetworkType = getDisplayNetworkType(context);
            return displayNetworkType == NetworkType.TYPE_3 ||
                    displayNetworkType == NetworkType.TYPE_4 ||
                    displayNetworkType == NetworkType.TYPE_5 ||
                    isNrConnected(context);
        }
        return isNrConnected(context);
    }

    /**
     * Like the other transport checks below, this uses the NetworkInfo type up to API 27 and
     * NetworkCapabilities transports from API 28. It reports false without ACCESS_NETWORK_STATE or
     * a connectivity service.
     */
    public static boolean isBluetoothConnected(@NonNull Context context) {
        final String permission = Manifest.permission.ACCESS_NETWORK_STATE;
        final int checkPerm = ContextCompat.checkSelfPermission(context, permission);
        if (checkPerm != PackageManager.PERMISSION_GRANTED) {
            IkLog.logError(TAG, "no access network state permission");
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            final NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            }
            final int type = activeNetworkInfo.getType();
            return activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable() &&
                    type == ConnectivityManager.TYPE_BLUETOOTH;
        }
        final Network activeNetwork = cm.getActiveNetwork();
        // A null active network, or null capabilities for it, both give false.
        if (activeNetwork == null) return false;
        final NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
        return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
    }

    /**
     * From API 23 the test is the INTERNET capability of the active network, which says the
     * network should reach the internet, not that it has been validated; older levels use the
     * connected-and-available state.
     */
    public static boolean isConnectingInternet(@NonNull Context context) {
        final String permission = Manifest.permission.ACCESS_NETWORK_STATE;
        final int checkPerm = ContextCompat.checkSelfPermission(context, permission);
        if (checkPerm != PackageManager.PERMISSION_GRANTED) {
            IkLog.logError(TAG, "isConnectingInternet: no access network state permission");
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Network activeNetwork = cm.getActiveNetwork();
            final NetworkCapabilities networkCapabilities = activeNetwork != null ? cm.getNetworkCapabilities(activeNetwork) : null;
            return networkCapabilities != null &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } else {
            final NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            return activeNetworkInfo != null &&
                    activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
        }
    }

    /**
     * From API 23 only the active network is examined, and a missing NOT_VPN capability marks it
     * as a VPN. On API 21 and 22 every known network is scanned, so a VPN that is not the default
     * still counts.
     */
    @RequiresApi(21)
    public static boolean isConnectingVpn(@NonNull Context context) {
        final String permission = Manifest.permission.ACCESS_NETWORK_STATE;
        final int checkPerm = ContextCompat.checkSelfPermission(context, permission);
        if (checkPerm != PackageManager.PERMISSION_GRANTED) {
            IkLog.logError(TAG, "isConnectingVpn: no access network state permission");
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Network activeNetwork = cm.getActiveNetwork();
            final NetworkCapabilities networkCapabilities = activeNetwork != null ? cm.getNetworkCapabilities(activeNetwork) : null;
            return networkCapabilities != null &&
                    !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Network[] allNetworks = cm.getAllNetworks();
            for (Network network : allNetworks) {
                if (network != null) {
                    final NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
                    if (networkCapabilities != null &&
                            !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same structure as isBluetoothConnected, matching TYPE_ETHERNET or TRANSPORT_ETHERNET.
     */
    public static boolean isEthernetConnected(@NonNull Context context) {
        final String permission = Manifest.permission.ACCESS_NETWORK_STATE;
        final int checkPerm = ContextCompat.checkSelfPermission(context, permission);
        if (checkPerm != PackageManager.PERMISSION_GRANTED) {
            IkLog.logError(TAG, "no access network state permission");
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            final NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            }
            final int type = activeNetworkInfo.getType();
            return activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable() &&
                    type == ConnectivityManager.TYPE_ETHERNET;
        }
        final Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) return false;
        final NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
        return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
    }

    /**
     * Same structure as isBluetoothConnected, matching TYPE_MOBILE up to API 27 and
     * TRANSPORT_CELLULAR after.
     */
    public static boolean isMobileConnected(@NonNull Context context) {
        final String permission = Manifest.permission.ACCESS_NETWORK_STATE;
        final int checkPerm = ContextCompat.checkSelfPermission(context, permission);
        if (checkPerm != PackageManager.PERMISSION_GRANTED) {
            IkLog.logError(TAG, "no access network state permission");
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            final NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            }
            final int type = activeNetworkInfo.getType();
            return activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable() &&
                    type == ConnectivityManager.TYPE_MOBILE;
        }
        final Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) return false;
        final NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
        return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /**
     * Finds by reflection a getNrStatus or getNrState method on the ServiceState's runtime class
     * and reports true when it returns 3. It needs API 28, coarse location and READ_PHONE_STATE;
     * any missing piece or failing call yields false.
     */
    public static boolean isNrConnected(@NonNull Context context) {
        if (android.os.Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
            Method method = null;
            ServiceState state = null;
            try {
                final String coarseLoc = Manifest.permission.ACCESS_COARSE_LOCATION;
                final String phoneState = Manifest.permission.READ_PHONE_STATE;
                if (ContextCompat.checkSelfPermission(context, coarseLoc) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(context, phoneState) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) return false;
                state = telephonyManager.getServiceState();
                if (state == null) return false;
                // getDeclaredMethods covers only the runtime class itself, not inherited members,
                // and the first name that matches wins.
                Method[] declaredMethods = state.getClass().getDeclaredMethods();
                for (Method itemMethod : declaredMethods) {
                    if (itemMethod.getName().equals("getNrStatus") || itemMethod.getName().equals("getNrState")) {
                        itemMethod.setAccessible(true);
                        method = itemMethod;
                        break;
                    }
                }
                if (method == null) return false;
            } catch (Throwable t) {
                t.printStackTrace();
                return false;
            }
            try {
                // The unboxing cast throws if the method returns anything but an Integer, and the
                // catch turns that into false.
                return (int) method.invoke(state) == 3;
            } catch (Throwable t1) {
                return false;
            }
        }
        return false;
    }

    /**
     * Up to API 27 both TYPE_WIFI and TYPE_WIMAX count; from API 28 only TRANSPORT_WIFI does.
     */
    public static boolean isWifiConnected(@NonNull Context context) {
        final String permission = Manifest.permission.ACCESS_NETWORK_STATE;
        final int checkPerm = ContextCompat.checkSelfPermission(context, permission);
        if (checkPerm != PackageManager.PERMISSION_GRANTED) {
            IkLog.logError(TAG, "no access network state permission");
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            final NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            }
            final int type = activeNetworkInfo.getType();
            return activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable() &&
                    (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_WIMAX);
        }
        final Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) return false;
        final NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
        return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * Plain integer codes used by getLegacyNetworkName and getDisplayNetworkType, and by
     * isCellularNetwork, which compares them with cached display override values.
     */
    @Deprecated
    public static final class NetworkType {
        public static final int TYPE_0 = 0;
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        public static final int TYPE_5 = 5;
        public static final int TYPE_6 = 6;
        public static final int TYPE_7 = 7;
    }

    /**
     * Maps the raw telephony type to 2G, 3G or 4G, with LTE and any unlisted type, including NR,
     * giving 4G. It also answers 4G without READ_PHONE_STATE or when the lookup throws, and gives
     * LEGACY_UNKNOWN only for NETWORK_TYPE_UNKNOWN.
     */
    @Deprecated
    public static String getMobileGeneration(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            // Returns a diagnostic text rather than a generation when there is no telephony
            // service.
            return "TM==null";
        }
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                switch (tm.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        return LEGACY_UNKNOWN;
                    default:
                        return "4G";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "4G";
    }

    /**
     * Groups TelephonyManager types into generations. LTE becomes 5G when isCellularNetwork is
     * true and 4G otherwise, and an unlisted type, including NETWORK_TYPE_UNKNOWN (0), falls back
     * to MOBILE.
     */
    @NonNull
    public static String getGenerationFromType(int networkType, @NonNull Context context) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                // This call may register the display listener on first use, and it is the only
                // place where the context matters in this method.
                if (isCellularNetwork(context))
                    return "5G";
                else
                    return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
        }
        return MOBILE;
    }
}
