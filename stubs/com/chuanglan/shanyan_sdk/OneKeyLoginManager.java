/*
 * Stand-in for the ShanYan one-tap carrier login SDK (com.chuanglan.shanyan_sdk; not served by Maven
 * Central; it needs a SIM card and the carrier's network): the manager. Init answers success (1022: it needs no network), but with no SIM card or carrier network here the phone-number prefetch and the login token request answer failure (1023), so the app falls back to its other sign-in ways. The callers' obfuscated b(context) is read as clearScripCache and i(context) as getOperatorInfo.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

import org.json.JSONObject;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static final String NO_CARRIER = "{\"innerCode\":1023,\"innerDesc\":\"no SIM card or carrier network\"}";

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean debug;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, final InitListener listener) {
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
                listener.getPhoneInfoStatus(1023, NO_CARRIER);
            }
        });
    }

    public void loginAuth(final LoginAuthListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.getLoginTokenStatus(1023, NO_CARRIER);
            }
        });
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
