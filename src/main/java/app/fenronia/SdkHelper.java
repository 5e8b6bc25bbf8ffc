/*
 * Thin singleton over the one-click login SDK's OneKeyLoginManager for setup and diagnostics, kept
 * apart from the login flow in FenroniaManager.
 */
package app.fenronia;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

/**
 * Passes each call unchanged to OneKeyLoginManager.getInstance() and holds no state of its own.
 */
public class SdkHelper {

    public static final SdkHelper INSTANCE = new SdkHelper();

    public static SdkHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Only calls clearScripCache for the context; SDK initialization with an appId happens in
     * FenroniaApi.init.
     */
    public void init(@NonNull Context context) {
        OneKeyLoginManager.getInstance().clearScripCache(context);
    }

    public String getSdkInfo(@NonNull Context context) {
        return OneKeyLoginManager.getInstance().getOperatorInfo(context);
    }

    public void setDebugMode(boolean isModeOn) {
        OneKeyLoginManager.getInstance().setDebug(isModeOn);
    }
}
