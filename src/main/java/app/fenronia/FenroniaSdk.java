package app.fenronia;

import android.content.Context;

import f.b.l0;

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

    public void getPhoneInfo(@l0 PhoneLoginCallback phoneLoginCallback) {
        FenroniaManager.getInstance().getPhoneInfo(phoneLoginCallback);
    }

    /**
     * Must run before the other calls. Until it does, the manager has no api and they invoke no
     * callback.
     */
    public void init(@l0 Context context, @l0 String appId, @l0 AuthCallback authCallback) {
        FenroniaManager.getInstance().init(context, appId, authCallback);
    }

    public void quickBind(@l0 LoginCallback loginCallback) {
        FenroniaManager.getInstance().quickBind(loginCallback);
    }

    /**
     * T is read from the callback's class so the response can be parsed into it.
     */
    public <T extends LoginUserModel<? extends NvwaUserProfile>> void quickLogin(@l0 ResultCallback<T> resultCallback) {
        FenroniaManager.getInstance().quickLogin(resultCallback);
    }
}
