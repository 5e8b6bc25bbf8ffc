/*
 * Owns the refresh strategy that ServiceInfoManager receives as its callback, and turns it on or
 * off to gate log output. init registers it disabled, and enableLogs or setLogEnabled switch it
 * later.
 */
package app.launcher.log;

import android.content.Context;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import app.serviceinfo.ServiceInfoManager;
import app.env.EnvironmentFacade;
import app.refresh.RefreshStrategy;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LogManager {

    /**
     * The same instance is handed to ServiceInfoManager in init, so setEnable here reaches that
     * registration.
     */
    public static final RefreshStrategy.ControllableRefreshStrategy logConfig = new RefreshStrategy.ControllableRefreshStrategy();

    public static void enableLogs() {
        setLogEnabled(true);
    }

    /**
     * @param context 上下文
     */
    public static void init(@NonNull Context context) {
        //初始化期间先禁用，启动或授权后再开启
        logConfig.setEnable(false);

        String environmentId = EnvironmentFacade.getEnvironmentId();
        ServiceInfoManager.getInstance().initializeWithCallback(context, environmentId, logConfig);
    }

    public static void setLogEnabled(boolean isAllowed) {
        logConfig.setEnable(isAllowed);
    }

}
