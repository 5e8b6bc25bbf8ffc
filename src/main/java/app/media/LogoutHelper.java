/*
 * Ends the signed-in session and returns to the login screen. logout() first resets static session
 * fields and removes a set of per-user keys from the common config store. It then cancels all
 * notifications and stops LubanCommClient. Next it clears profile, long-connection, host uid and
 * chat state. Only then does it launch login, so the next screen starts from cleared state.
 * clearCaches() removes a separate group of keys, and logout() never calls it.
 */
package app.media;

import android.app.NotificationManager;
import android.content.Context;

import app.atom.model.AtomManager;
import h.h0.a.l0.chat.ChatStateHolder;
import app.config2.AppConstants;
import app.im.api2.LongConnectManager;
import q.a.w.util.HostUidStore;
import app.log.AppLog;
import app.push2.LubanCommClient;
import app.push2.ResultCallback;
import app.user.profile.ProfilePresenter;
import app.util.AppConfig;
import app.util.FeatureSwitches;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class LogoutHelper {
    public static boolean cacheEnabled = true;

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 登出
     * @param context
     */
    public static void logout(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9009, new Class[]{Context.class}, Void.class).isSupported) {
            return;
        }
        // Drops the cached user id list and sets the current index to -1.
        AppConstants.userIdList = null;
        AppConstants.currentIndex = -1;
        FeatureSwitches.freshStart = true;
        FeatureSwitches.initialized = false;
        SoundPlayer.INSTANCE.setCategoryEnabled(SoundPlayer.INSTANCE.getTypeMute(), false);
        //
        // 清理本地配置
        //
        AppConfig.getCommonStore().remove(AppConfig.configValues.getBeautySmooth());
        // Removing these keys means the next account cannot read the previous account's values for
        // them.
        AppConfig.getCommonStore().remove(AppConfig.configValues.getBeautyWhite());
        AppConfig.getCommonStore().remove(AppConfig.configValues.getReshapeFacethin());
        AppConfig.getCommonStore().remove(AppConfig.configValues.getReshapeEyeenlarge());
        AppConfig.getCommonStore().remove(AppConfig.configValues.getReshapeNosethin());
        AppConfig.getCommonStore().remove(AppConfig.configValues.getReshapeFacelittle());
        AppConfig.getCommonStore().remove(AppConfig.configValues.getReshapeCheek());
        AppConfig.getCommonStore().remove(AppConfig.configValues.getPortraitBg());
        AppConfig.getCommonStore().remove(AppConfig.configValues.getPairNum());
        AppConfig.getCommonStore().remove(AppConfig.configValues.getPortraitBgEndTime());
        AppConfig.getCommonStore().remove(AppConfig.configValues.getHaveSeeUserCount());
        
        AppLog.error("LogoutHelper clear SpStorage");

        // 清除通知
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Any exception from the stop call is printed, so the remaining cleanup steps still run.
        try {
            if (LubanCommClient.getInstance() != null) {
                // The callback ignores its result, so logout does not act on how the stop turned
                // out.
                LubanCommClient.getInstance().stopWithFlag(true, new ResultCallback() {

                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void onResult(int code, String result, @Nullable @org.jetbrains.annotations.Nullable JSONObject ext) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProfilePresenter.getInstance().clear();
        LongConnectManager.getInstance().unregister();
        // host uid
        HostUidStore.clearHostUid();
        AtomManager.getInstance().newParams().loadUserPair("", "").release();
        ChatStateHolder.INSTANCE.setReady(false);
        ChatStateHolder.INSTANCE.setVideoChatParams(null);

        // Called last, after every piece of session state above has been cleared.
        LoginLauncher.launch(0, context);
    }

    /**
     * Removes four store keys that logout() leaves in place, so it must be invoked separately when
     * those should go.
     */
    public static void clearCaches() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9008, new Class[0], Void.class).isSupported) {
            return;
        }
        AppConfig.getCommonStore().remove(AppConfig.configValues.getHasOpenUsingExitNum());
        AppConfig.getCommonStore().remove(AppConfig.configValues.getHasOpenFacecert());
        AppConfig.getCommonStore().remove(AppConfig.configValues.getHasOpenVerificationCode());
        AppConfig.getCommonStore().remove(AppConfig.configValues.getHasOpenImDelay());
    }
}
