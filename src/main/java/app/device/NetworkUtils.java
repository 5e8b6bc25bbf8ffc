/*
 * Classifies the device's current connection under a short name such as wifi, 2G, 4G or 5G.
 * ConnectivityManager supplies the transport and TelephonyManager the cellular generation.
 * getNetworkTypeName checks transports in a fixed order and, for cellular, maps the raw type
 * through getNetworkClass, which asks isNrConnected whether an LTE link is really 5G. On API 30
 * and above that check reads an override type cached by a DisplayInfoListener, which
 * refreshDisplayNetworkType registers once; otherwise it probes ServiceState by reflection. When a
 * permission or system service is missing, each check returns false or an unknown value instead of
 * throwing.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 网络类型工具
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class NetworkUtils {
    /**
     * Guards listener registration. The first successful compareAndSet sets it, so only one
     * DisplayInfoListener is registered. It is cleared again when registration fails, so a later
     * call can retry.
     */
    public static final AtomicBoolean listenerRegistered = new AtomicBoolean(false);
    /**
     * Holds the last override network type reported by DisplayInfoListener and stays 0 until the
     * first callback. It is volatile so a value written by the callback is seen by readers on
     * other threads.
     */
    @RequiresApi(30)
    public static volatile int displayNetworkType;
    public static int getDisplayNetworkType() {
        return displayNetworkType;
    }
    /**
     * Returns the value it stored, so a caller can assign and read in one step.
     */
    public static int setDisplayNetworkType(int displayNetworkType) {
        NetworkUtils.displayNetworkType = displayNetworkType;
        return displayNetworkType;
    }

    /**
     * Returns a TelephonyManager NETWORK_TYPE_* code. It returns NETWORK_TYPE_UNKNOWN without
     * READ_PHONE_STATE, or when no source reports a type.
     */
    public static int getNetworkType(@NonNull Context context) {
        int perm = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (perm != PackageManager.PERMISSION_GRANTED) {
            TrackLogger.debugIfEnabled("no read phone state permission");
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }

        int ret = manager.getNetworkType();
        // On API 24 and above, an unknown legacy result is retried with getDataNetworkType before
        // falling back to ConnectivityManager.
        if (ret == TelephonyManager.NETWORK_TYPE_UNKNOWN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ret = manager.getDataNetworkType();
        }
        if (ret != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            return ret;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }

        @SuppressWarnings("deprecation") NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }

        // As a last resort, returns the subtype of the active NetworkInfo without any further
        // check.
        return activeNetworkInfo.getSubtype();
    }

    @NonNull
    public static String getNetworkTypeName(@NonNull Context context) {
        // The order of checks decides ties. A network reporting both Wi-Fi and cellular transport
        // is named wifi, and bluetooth or ethernet are tried only when neither matches. Without
        // ACCESS_NETWORK_STATE this check fails, so the result is no_network.
        if (!isNetworkConnected(context)) {
            return NetworkTypes.NO_NETWORK;
        }

        if (isWifiConnected(context)) {
            return NetworkTypes.WIFI;
        }

        if (isCellularConnected(context)) {
            // The generation needs READ_PHONE_STATE. Without it getNetworkType gives
            // NETWORK_TYPE_UNKNOWN, which getNetworkClass maps to mobile.
            return getNetworkClass(getNetworkType(context), context);
        }

        if (isBluetoothConnected(context)) {
            return NetworkTypes.BLUETOOTH;
        }

        if (isEthernetConnected(context)) {
            return NetworkTypes.ETHERNET;
        }

        return NetworkTypes.UNKNOWN;
    }

    /**
     * 获取蜂窝网络类型
     * @return 网络类型
     */
    @NonNull
    public static String getNetworkClass(int type, @NonNull Context context) {
        // Example: NETWORK_TYPE_HSPAP gives 3G. NETWORK_TYPE_UNKNOWN, or any type not listed,
        // falls to the default and gives mobile.
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN: {
                return "2G";
            }
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA: {
                return "3G";
            }
            case TelephonyManager.NETWORK_TYPE_LTE: {
                // LTE is reported as 5G when isNrConnected detects NR alongside it, and as 4G
                // otherwise.
                if (isNrConnected(context)) {
                    return "5G";
                } else {
                    return "4G";
                }
            }
            case TelephonyManager.NETWORK_TYPE_NR /*20*/: {
                return "5G";
            }
            default: {
                return "mobile";
            }
        }

    }

    @RequiresApi( api = 30)
    public static int refreshDisplayNetworkType(@NonNull Context context) {
        // Registers the listener at most once and returns the cached override type, not a fresh
        // reading. On the first call the listener has not reported yet, so the value held before
        // registration comes back, which is 0 initially.
        if (Build.VERSION.SDK_INT < 30) {
            return displayNetworkType;
        }

        // Only the caller that flips the flag from false to true goes on to register. Every other
        // call returns the cached value.
        if (!listenerRegistered.compareAndSet(false, true)) {
            return displayNetworkType;
        }

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            // Clears the flag so a later call can try again, and reports NETWORK_TYPE_UNKNOWN.
            listenerRegistered.compareAndSet(true, false);
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }

        try {
            // If listen throws, the flag is cleared and the failure is printed. The cached value
            // is still returned.
            manager.listen(new NetworkUtils.DisplayInfoListener(), PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED);
        } catch (Throwable e) {
            listenerRegistered.compareAndSet(true, false);
            e.printStackTrace();
        }
        return displayNetworkType;
    }

    /**
     * NR状态判断
     * @return true: NR连接
     */
    public static boolean isNrConnected(@NonNull Context context) {
        // override network type
        if (Build.VERSION.SDK_INT >= 30) {
            // On API 30+ this call also registers the display-info listener as a side effect. Any
            // of the three NR override types counts as NR; otherwise the ServiceState probe
            // decides.
            int networkType = refreshDisplayNetworkType(context);
            return networkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA ||
                    networkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE ||
                    networkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED ||
                    isNrStateActive(context);
        }

        // before override network type nr check
        return isNrStateActive(context);
    }

    /**
     * Same shape as the other transport checks: first the permission, then the active NetworkInfo
     * type up to API 27, then the transport flags of the active network from API 28.
     */
    public static boolean isBluetoothConnected(@NonNull Context context) {
        int perm = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        if (perm != PackageManager.PERMISSION_GRANTED) {
            TrackLogger.debugIfEnabled("no access network state permission");
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        // Up to API 27 the link must be both connected and available, and its type must match.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            @SuppressWarnings("deprecation") NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            int type = info.getType();
            return info.isConnected() && info.isAvailable() && type == ConnectivityManager.TYPE_BLUETOOTH;
        }

        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }

        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        if (capabilities == null) {
            return false;
        }

        // hasTransport tests one flag, so a network carrying several transports passes if
        // Bluetooth is one of them.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
    }

    /**
     * network connected check
     * @return true: network connected
     */
    public static boolean isNetworkConnected(@NonNull Context context) {
        int perm = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        if (perm != PackageManager.PERMISSION_GRANTED) {
            TrackLogger.debugIfEnabled("no access network state permission");
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        // From API 23, connected means the active network advertises NET_CAPABILITY_INTERNET. That
        // capability does not mean internet access has been validated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            NetworkCapabilities capabilities = network != null ? cm.getNetworkCapabilities(network) : null;
            return (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
        }

        @SuppressWarnings("deprecation") NetworkInfo info = cm.getActiveNetworkInfo();
        // Before API 23, the active NetworkInfo must be both connected and available.
        return info != null && info.isConnected() && info.isAvailable();
    }

    public static boolean isEthernetConnected(@NonNull Context context) {
        int perm = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        if (perm != PackageManager.PERMISSION_GRANTED) {
            TrackLogger.debugIfEnabled("no access network state permission");
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            @SuppressWarnings("deprecation") NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            int type = info.getType();
            return info.isConnected() && info.isAvailable() && type == ConnectivityManager.TYPE_ETHERNET;
        }

        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }

        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        if (capabilities == null) {
            return false;
        }

        // Same checks as isBluetoothConnected, but matching the Ethernet transport.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
    }

    /**
     * cellular (4G/3G/2G) network connected check
     * @return true: cellular connected
     */
    public static boolean isCellularConnected(@NonNull Context context) {
        int perm = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        if (perm != PackageManager.PERMISSION_GRANTED) {
            TrackLogger.debugIfEnabled("no access network state permission");
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            @SuppressWarnings("deprecation") NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            int type = info.getType();
            return info.isConnected() && info.isAvailable() && type == ConnectivityManager.TYPE_MOBILE;
        }

        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }

        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        if (capabilities == null) {
            return false;
        }

        // True for any active network with cellular transport, whatever its generation.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /**
     * Probes the NR state of the current ServiceState by reflection, on API 28 and above only. It
     * needs both coarse location and phone state permission; a missing permission, service or
     * state returns false.
     */
    public static boolean isNrStateActive(@NonNull Context context) {
        boolean is5GNetwork = false;
        if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
            Method m = null;
            Object service = null;
            try {
                int isAccessCoarseLocationPermitted = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
                if(isAccessCoarseLocationPermitted != PackageManager.PERMISSION_GRANTED){
                    // 没有位置权限，何谈获取信号状态
                    return is5GNetwork;
                }
                int isReadPhoneStatePermitted = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                if(isReadPhoneStatePermitted != PackageManager.PERMISSION_GRANTED) {
                    // 没有读取电话权限，何谈获取信号状态
                    return is5GNetwork;
                }
                TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if(phoneManager == null){
                    return is5GNetwork;
                }
                ServiceState serviceState = phoneManager.getServiceState();
                if(serviceState == null){
                    return is5GNetwork;
                }
                service = serviceState;
                // Scans the declared methods for either name and makes the first match accessible.
                // If neither name exists, m stays null.
                for (Method measure : serviceState.getClass().getDeclaredMethods()) {
                    if (measure.getName().equals("getNrStatus") || measure.getName().equals("getNrState")) {
                        m = measure;
                        m.setAccessible(true);
                        break;
                    }
                }

            } catch (Throwable throwable) {
                return is5GNetwork;
            }
            int nrStatus = 0;
            try {
                // When m is null, invoke throws and the catch below leaves nrStatus at 0, so the
                // result is false.
                Object result = m.invoke(service);
                if(result != null) {
                    nrStatus = (Integer) result;
                }
            } catch (Throwable ignored) {
            }

            // Only a status value of 3 counts as NR. A value of 0, any other value, or a failed
            // call gives false.
            is5GNetwork = nrStatus == 3;
        }
        return is5GNetwork;
    }

    /**
     * wifi connected check
     * @return true: wifi connected
     */
    public static boolean isWifiConnected(@NonNull Context context) {
        int perm = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        if (perm != PackageManager.PERMISSION_GRANTED) {
            TrackLogger.debugIfEnabled("no access network state permission");
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            @SuppressWarnings("deprecation") NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            int type = info.getType();
            // Up to API 27, WiMAX is counted as Wi-Fi. From API 28 only the Wi-Fi transport flag
            // is checked.
            return info.isConnected() && info.isAvailable() && (type == ConnectivityManager.TYPE_WIFI
                    || type == ConnectivityManager.TYPE_WIMAX);
        }


        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }

        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        if (capabilities == null) {
            return false;
        }
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * String names returned by getNetworkTypeName. Cellular results come instead from
     * getNetworkClass as 2G, 3G, 4G, 5G or mobile, and mobile equals MOBILE.
     */
    public static final class NetworkTypes {
        public static final String UNKNOWN = "unknown";
        public static final String NO_NETWORK = "no_network";
        public static final String WIFI = "wifi";
        public static final String BLUETOOTH = "bluetooth";
        public static final String ETHERNET = "ethernet";
        public static final String MOBILE = "mobile";
    }

    /**
     * Keeps displayNetworkType in step with the override type that telephony reports. It is
     * registered only through refreshDisplayNetworkType.
     */
    public static class DisplayInfoListener extends PhoneStateListener {

        @Override
        public void onDisplayInfoChanged(@NonNull TelephonyDisplayInfo displayInfo) {
            if (Build.VERSION.SDK_INT < 30) {
                return;
            }

            int overrideNetworkType = displayInfo.getOverrideNetworkType();
            if (overrideNetworkType != getDisplayNetworkType()) {
                setDisplayNetworkType(overrideNetworkType);
            }
        }
    }
}
