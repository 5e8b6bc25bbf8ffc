/*
 * Stand-in for the ShanYan one-tap carrier login SDK (com.chuanglan.shanyan_sdk; not served by Maven
 * Central; it needs a SIM card and the carrier's network): the manager. Init answers success (1022: it needs no network). The carrier knows the number of the SIM in the device: here that is the line number the device's TelephonyManager reports. With a number, the prefetch answers it masked (1022) and the login token request answers a token derived from it (1000), which the backend stand-in takes as that phone's identity (and, for a one-tap bind, asks numberOf for the number, as a backend asks the carrier); with no SIM number both answer failure (1023), so the app falls back to its other sign-in ways. The callers' obfuscated b(context) is read as clearScripCache and i(context) as getOperatorInfo.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static final String NO_CARRIER = "{\"innerCode\":1023,\"innerDesc\":\"no SIM card or carrier network\"}";

    /** The number each token was issued for. */
    private static final Map<String, String> NUMBERS = new ConcurrentHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean debug;
    private volatile Context context;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, final InitListener listener) {
        this.context = context.getApplicationContext();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(1022, "{\"innerCode\":0,\"innerDesc\":\"init success\"}");
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                String number = simNumber();
                if (number == null) {
                    listener.getPhoneInfoStatus(1023, NO_CARRIER);
                    return;
                }
                String masked = number.length() > 7
                        ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number;
                try {
                    listener.getPhoneInfoStatus(1022, new JSONObject().put("number", masked)
                            .put("telecom", telephony().getSimOperatorName()).toString());
                } catch (Exception e) {
                    listener.getPhoneInfoStatus(1023, NO_CARRIER);
                }
            }
        });
    }

    public void loginAuth(final LoginAuthListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                String number = simNumber();
                if (number == null) {
                    listener.getLoginTokenStatus(1023, NO_CARRIER);
                    return;
                }
                try {
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(number.getBytes(StandardCharsets.UTF_8));
                    StringBuilder token = new StringBuilder();
                    for (byte b : digest) {
                        token.append(String.format("%02x", b));
                    }
                    NUMBERS.put(token.toString(), number);
                    listener.getLoginTokenStatus(1000, new JSONObject().put("token", token.toString()).toString());
                } catch (Exception e) {
                    listener.getLoginTokenStatus(1023, NO_CARRIER);
                }
            }
        });
    }

    /** The carrier's answer to a token: the number it was issued for, or null for a token it never issued. */
    public static String numberOf(String token) {
        return NUMBERS.get(token);
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The SIM's line number, or null without an initialised SDK, a SIM number or the permission. */
    private String simNumber() {
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager tm = telephony();
            String number = tm == null ? null : tm.getLine1Number();
            return number == null || number.isEmpty() ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    public void setDebug(boolean isDebug) {
        this.debug = isDebug;
    }

    public void clearScripCache(Context context) {
    }

    public String getOperatorInfo(Context context) {
        try {
            return new JSONObject().put("operatorType", "UNKNOWN").put("operatorName", "").toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
