/*
 * Public entry point for one-click phone login. Each method hands its callback straight to the
 * FenroniaManager singleton and returns, so results arrive only through the callbacks. init must
 * succeed before getPhoneInfo, quickBind or quickLogin can reach the SDK, because FenroniaManager
 * creates its api object only in init. TAG is also the log tag used by FenroniaApi and
 * FenroniaManager.
 */
package app.fenronia;

import android.content.Context;

import androidx.annotation.NonNull;

import app.fenronia.api.FenroniaManager;
import fenronia.callback.AuthCallback;
import fenronia.callback.LoginCallback;
import fenronia.callback.PhoneLoginCallback;
import fenronia.callback.ResultCallback;
import app.user.model.LoginUserModel;

import tech.fenmeria.user.NvwaUserProfile;

/**
 * 闪验接口封装
 *
 */
public class FenroniaSdk {
    public static final String TAG = "NvwaFenronia";
    /**
     * Shared instance. Every call is passed to the FenroniaManager singleton, which holds the api
     * and appId.
     */
    public static final FenroniaSdk INSTANCE = new FenroniaSdk();

    public static FenroniaSdk getInstance() {
        return INSTANCE;
    }

    public void getPhoneInfo(@NonNull PhoneLoginCallback phoneLoginCallback) {
        FenroniaManager.getInstance().getPhoneInfo(phoneLoginCallback);
    }

    public void init(@NonNull Context context, @NonNull String appId, @NonNull AuthCallback authCallback) {
        FenroniaManager.getInstance().init(context, appId, authCallback);
    }

    public void quickBind(@NonNull LoginCallback loginCallback) {
        FenroniaManager.getInstance().quickBind(loginCallback);
    }

    /**
     * T must be fixed by the callback's own class, because FenroniaManager reads it reflectively
     * to choose the type the login result is parsed into.
     */
    public <T extends LoginUserModel<? extends NvwaUserProfile>> void quickLogin(@NonNull ResultCallback<T> resultCallback) {
        FenroniaManager.getInstance().quickLogin(resultCallback);
    }
}
