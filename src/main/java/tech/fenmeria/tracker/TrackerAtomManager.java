/*
 * Builds the common parameter map attached to tracking events, merging values from the tracker
 * configuration with device details captured in init and a connection type kept current by a
 * connectivity receiver. One shared instance holds all state. init sets the context; without it
 * getParams still returns a map but never loads conn or the four ids copied from config. The first
 * getParams call while tracking is enabled reads the connection type and registers a receiver that
 * refreshes it. Each getParams call also takes a sequence number that restarts at zero whenever
 * the uid changes.
 */
package tech.fenmeria.tracker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.atom.model.AtomManager;
import app.sysutil.TextCodec;
import app.tracker.TrackerConfig;
import app.tracker.TrackerManager;
import app.sysutil.HexUtils;
import app.device.NetworkUtils;
import app.device.TrackLogger;
import app.device.VivoUtils;

/**
 * 原子数据管理类，包含管理原子数据所需要的所有接口
 */
public class TrackerAtomManager {
    /**
     * Created when the class loads; it keeps the Context given to init for as long as the class
     * lives, which the lint suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    public final static TrackerAtomManager instance = new TrackerAtomManager();
    /**
     * eaid, eicc, mtid and mtxid are copied from config in getParams, after init, only while eaid
     * is still empty; an empty eaid is what triggers a refresh of all four.
     */
    @NonNull
    public String eaid = "";
    @NonNull
    public String eicc = "";
    @NonNull
    public String mtid = "";
    @NonNull
    public String mtxid = "";
    /**
     * Set once by init. While it is null, every method that needs system services returns a
     * fallback.
     */
    public Context context;
    /**
     * Taken from config at init and returned by getCv; getParams reads cv from the config directly
     * instead.
     */
    public String clientVersion = "";
    /**
     * The uid the current seq belongs to, seeded at init and compared with getUid on each
     * getParams call.
     */
    public String lastUid = "";
    public String userAgent = "";
    public String osVersion = "";
    @NonNull
    public String conn = "";
    // seq基于uid，uid改变seq清零
    public int seq = 0;
    // 原子数据是否已初始化
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public static TrackerAtomManager getInstance() {
        return instance;
    }

    public String getCv() {
        return this.clientVersion;
    }

    /**
     * 初始化，在调用其他方法之前调用
     *
     * @param context android 上下文
     */
    public void init(Context context) {

        // A second init is ignored: the first context is kept and config values are not read
        // again.
        if (this.context != null) {
            TrackLogger.warning("TrackerAtomManager has been initialized");
            return;
        }

        this.context = context;

        TrackerConfig config = TrackerManager.getInstance().getConfig();
        if (config != null) {
            this.clientVersion = config.getCv();
            this.lastUid = config.getUid();
        } else {
            this.clientVersion = "";
            this.lastUid = "";
        }

        // Spaces are removed from the joined strings, e.g. manufacturer "Acme" and model "X 1"
        // give "AcmeX1".
        this.userAgent = (Build.MANUFACTURER + Build.MODEL).replace(" ", "");
        // E.g. SDK level 30 gives "android_30".
        this.osVersion = "android_" + Integer.toString(Build.VERSION.SDK_INT);

        TrackLogger.warning("TrackerAtomManager init");
    }

    /**
     * 懒加载逻辑：在第 1 次调用 getParams方法时，如果 tracker 开关已开启，则加载 conn 参数
     */
    @SuppressLint("HardwareIds")
    public synchronized LinkedHashMap<String, String> getParams() {
        // LinkedHashMap keeps insertion order; putting an existing key again replaces the value
        // but keeps the key's first position.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        // The flag only flips when init has run and tracking is enabled, so until then later calls
        // keep retrying; after that, the receiver is registered just once.
        if (this.context != null && TrackerManager.getInstance().isEnabled()
                && initialized.compareAndSet(false, true)) {
            updateConnType();
            registerConnectivityReceiver(this.context);
        }

        TrackerConfig config = TrackerManager.getInstance().getConfig();

        if (config != null) {
            params.put("cv", config.getCv());
            params.put("lc", config.getLc());
            params.put("uid", config.getUid());
            params.put("cc", config.getCc());
            params.put("evid", config.getEvid());
            params.put("smid", config.getSmid()); // 拿config的smid、oaid、ndids
            params.put("oaid", config.getOaid());
            params.put("ndid", config.getNdid());
            params.put("msid", config.getMsid());
            params.put("meid", config.getMeid());
            if (this.context != null && TextUtils.isEmpty(this.eaid)) {
                // 这四个参数只在原子数据初始化后才能获取
                this.eaid = config.getEaid();
                this.eicc = config.getEicc();
                this.mtid = config.getMtid();
                this.mtxid = config.getMtxid();
            }
        } else {
            params.put("cv", "");
            params.put("lc", "");
            params.put("uid", "");
            params.put("cc", "");
            params.put("evid", "");
            params.put("smid", "");
            params.put("oaid", ""); // putting empty string for these params.
            params.put("ndid", "");
            params.put("msid", "");
            params.put("meid", "");
        }

        // These three fall back to empty strings when no config exists, as the keys above do.
        params.put("afid", config != null ? config.getAfid() : "");
        params.put("source_info", config != null ? config.getSourceInfo() : "");
        params.put("logid", config != null ? config.getLogid() : "");

        // Only eicc and eaid pass through TextCodec; the other values go out as stored.
        params.put("eicc", TextCodec.encodeText(this.eicc));
        params.put("eaid", TextCodec.encodeText(this.eaid));
        params.put("ua", this.userAgent);
        params.put("ik_appid", AtomManager.getInstance().getConfig().getAppId());
        params.put("conn", this.conn);
        params.put("osversion", this.osVersion);
        params.put("mtid", this.mtid);
        params.put("mtxid", this.mtxid);

        // E.g. with lastUid "a" and seq 3, a uid of "b" resets seq, so this call sends "0" and the
        // next "1". With the same uid, this call sends "3".
        String uid = getUid();
        if (!uid.equals(lastUid)) {
            // uid更换，重置序列号
            seq = 0;
            // 打印日志告知用户当前uid更新，序列号重置为0
            TrackLogger.warning(String.format(
                    "TrackerAtomManager: uid更换 %s -> %s, seq重置为0", lastUid, uid));
            lastUid = uid;
        }
        params.put("seq", String.valueOf(seq++));

        // Extras go in last, so an extra with the same key as a built-in parameter overrides its
        // value. The copy holds the extras map's monitor, and any failure is logged while the
        // params built so far are still returned.
        if (config != null && config.getExtras() != null) {
            synchronized (config.getExtras()) {
                try {
                    params.putAll(config.getExtras());
                } catch (Throwable throwable) {
                    TrackLogger.info(String.format(
                            "TrackerAtomManager: 读取extras发生异常, e=%s", throwable));
                }
            }
        }

        return params;
    }

    /**
     * 获取当前网络类型
     */
    @Deprecated
    public String getNetworkType() {
        if (context == null) {
            return "UNKNOWN";
        }

        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "ConnectivityManager not found";
        }

        NetworkInfo info = cm.getActiveNetworkInfo();

        // With no active network, or one that is not connected, the result is UNKNOWN.
        if ((info == null) || !info.isConnected()) {
            // 无连接，返回 UNKNOWN
            return "UNKNOWN";
        } else {
            // 有网络连接，判断网络类型
            String type = info.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                // wifi 联网
                return "WIFI";
            } else if (type.equalsIgnoreCase("MOBILE")) {
                // MOBILE 联网，这里再区分 WAP / 非 WAP
                String host = Proxy.getDefaultHost();
                if (TextUtils.isEmpty(host)) {
                    // 无 host，判断移动网络类型
                    return getMobileNetworkType();
                }

                // 否则为 wap
                return "WAP";
            }
        }

        // Any type name besides WIFI and MOBILE ends here.
        return "UNKNOWN";
    }

    /**
     * Asks NetworkUtils each time instead of returning the cached conn. Before init it returns
     * lowercase "unknown".
     */
    public String getConnType() {
        if (context != null) {
            return NetworkUtils.getNetworkTypeName(context);
        }
        return "unknown";
    }

    /**
     * 获取 uid
     */
    @NonNull
    public String getUid() {
        // A missing config or uid yields "", so the uid comparison in getParams always has a
        // non-null value.
        TrackerConfig config = TrackerManager.getInstance().getConfig();
        if (config == null) {
            return "";
        }

        String uid = config.getUid();
        if (uid == null) {
            return "";
        }

        return uid;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static class TrackerAtomNetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts received while tracking is disabled leave conn unchanged.
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                    && TrackerManager.getInstance().isEnabled()) {
                TrackerAtomManager.getInstance().updateConnType();
            }
        }

    }

    /**
     * Does nothing before init, so conn keeps its previous value.
     */
    public void updateConnType() {
        if (context == null) {
            return;
        }
        this.conn = NetworkUtils.getNetworkTypeName(context);
    }

    /**
     * 获取移动网络类型
     */
    @Deprecated
    private String getMobileNetworkType() {
        if (context == null) {
            return "UNKNOWN";
        }
        TelephonyManager tm = (TelephonyManager) context
                .getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Without a telephony service, the literal "TM==null" is returned rather than UNKNOWN.
        if (tm == null) return "TM==null";

        // Reading the network type needs READ_PHONE_STATE; if it is missing, or the check throws,
        // UNKNOWN is returned.
        try {
            if ((ContextCompat.checkSelfPermission(this.context, Manifest.permission.READ_PHONE_STATE))
                    != PackageManager.PERMISSION_GRANTED) {
                return "UNKNOWN";
            }
        } catch (Exception e) {
            return "UNKNOWN";
        }

        // NETWORK_TYPE_UNKNOWN breaks out to UNKNOWN. The listed GSM/CDMA codes map to 2G or 3G,
        // and any other code falls to default as 4G.
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            default:
                // 其余类型均视为 4G
                return "4G";
        }
        return "UNKNOWN";
    }

    private void registerConnectivityReceiver(@NonNull Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the Context given to init, at the highest priority an IntentFilter
        // accepts.
        filter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(new TrackerAtomNetworkChangeReceiver(), filter);
    }

    /**
     * Returns {md5 hex of the SSID, BSSID without colons}, with "" in each slot that cannot be
     * filled.
     */
    private String[] getWifiInfo() {

        String[] wifiInfo = {"", ""};

        if (context == null) {
            return wifiInfo;
        }

        // On vivo devices at API 22 or 23, blanks are returned when VivoUtils reports the
        // permission allowed, and also when that check throws.
        if (VivoUtils.isVivo() &&
                (Build.VERSION.SDK_INT == 23 || Build.VERSION.SDK_INT == 22)
        ) {
            try {
                if (Build.VERSION.SDK_INT >= 19 && VivoUtils.isVivoPermissionAllowed(context)) {
                    return wifiInfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return wifiInfo;
            }
        }

        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            String ssid = "";
            String bssid = "";
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info == null) {
                    return new String[]{"", ""};
                }
                ssid = info.getSSID();
                bssid = info.getBSSID();
            }

            // The SSID is hashed from its default-charset bytes, so the raw name never leaves this
            // method.
            if (!TextUtils.isEmpty(ssid)){
                byte[] ssidbyte = ssid.getBytes();
                ssid = HexUtils.md5Hex(ssidbyte);
            } else {
                ssid = "";
            }
            // E.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; a BSSID without any colon is
            // blanked.
            if (!TextUtils.isEmpty(bssid) && bssid.contains(":")) {
                bssid = bssid.replaceAll(":", "");
            } else {
                bssid = "";
            }
            wifiInfo[0] = ssid;
            wifiInfo[1] = bssid;
        } catch (Throwable e) {
            TrackLogger.info("getWifiState failed");
        }

        return wifiInfo;
    }

}
