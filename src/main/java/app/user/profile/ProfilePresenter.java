/*
 * Keeps the logged-in user in one shared ProfilePresenter and answers questions about that user
 * for screens. Login results pass through BaseUserManager. Then init and setUserData hand the user
 * to the IM core and open the long connection through joinIm. Most read methods derive their
 * answer from getUser(), from the session in UserSdk, or from LoginManager's stored binding. A
 * cached phone LiveData is filled by loadPhone and emptied by clear. Callbacks from callers are
 * wrapped in small forwarders that skip a null target.
 */
package app.user.profile;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonElement;

import com.google.gson.Gson;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;

import androidx.lifecycle.MutableLiveData;

import app.user.model.ActionCallback;
import app.user.model.SessionInfo;
import app.user.model.UserModelCallback;
import app.user.model.ValidateCallback;
import app.user.client.UserSdk;
import account.api.LoginManager;
import app.login.callback.ViewEventHandler;
import app.login.callback.WindowEventHandler;

import app.user.profile.model.UserProfile;

import app.user.model.BaseUserManager;
import app.login.callback.BaseEventHandler;
import app.login.callback.CancelableCallback;
import app.login.callback.ItemResultCallback;
import q.a.i0.e.error.ErrorInfo;
import im.util.lazy.LazyValue;

import tech.fenmeria.user.NvwaUserProfile;
import tech.fenmeria.user.api.BindInfo;
import app.common.user.LongConnectionManager;
import app.json.Jsons;
import im.model.BaseUserInfo;
import im.model.DefaultUserInfo;
import im.sdk.ImSdk;

/**
 * 个人中心用户数据信息
 */
public class ProfilePresenter extends BaseUserManager<UserProfile> {
    /**
     * The private constructor leaves this create() as the only way to build an instance;
     * getInstance returns the value this LazyValue holds.
     */
    private static LazyValue<ProfilePresenter> factory = new LazyValue<ProfilePresenter>() {
        @Override
        public ProfilePresenter create() {
            return new ProfilePresenter();
        }
    };

    public static ProfilePresenter getInstance() {
        return factory.getValue();
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /**
     * Cached phone number: loadPhone fills it with the cropped unionid and clear posts null. Both
     * use postValue, so getValue and observers see the new value only after the main thread runs
     * the post.
     */
    public MutableLiveData<String> phone = new MutableLiveData<>();

    @Override
    public void loginByPhone(String phone, String quickToken, String deviceToken, ItemResultCallback<UserProfile> callback) {
        // The caller's callback is wrapped so that a null callback is tolerated when the base
        // class reports the login result.
        super.loginByPhone(phone, quickToken, deviceToken, new ProfileInfoCallback(callback));
    }

    @Override
    public void onActivityBound(Activity activity, CancelableCallback callback) {
        // ProfileLoadCallback forwards success and failure but does nothing on onCancel, so the
        // caller never hears of a cancel on this path.
        super.onActivityBound(activity, new ProfileLoadCallback(callback));
    }

    @Override
    public Class<UserProfile> getUserClass() {
        return UserProfile.class;
    }

    @Override
    public void onError(BaseEventHandler callback) {
        // ProfileSuccessCallback forwards both outcomes and lets a null handler pass without a
        // NullPointerException.
        super.onError(new ProfileSuccessCallback(callback));
    }

    @Override
    public boolean isLoggedInNow() {
        return super.isLoggedInNow();
    }

    private ProfilePresenter() {
    }

    /** A stored login is restored: its user joins IM and the long link. */
    @Override
    public void init(Context context) {
        // isLogin reads the user and session that super.init restores, so it must run after it;
        // with no stored login nothing joins IM.
        super.init(context);
        if (isLogin()) {
            joinIm(getUser());
        }
    }

    /** Every login (phone, one-tap, WeChat, visitor …) arrives here through LoginManager. */
    @Override
    public void setUserData(JsonElement userData) {
        // super.setUserData runs first because joinIm reads the userModel field it fills; a user
        // whose uid is 0 or less is then ignored by joinIm.
        super.setUserData(userData);
        joinIm(userModel);
    }

    /** The logged-in user becomes the IM user and the long link connects as that user. */
    private void joinIm(UserProfile user) {
        // A missing user, a non-positive uid, or an IM SDK that is not initialized each ends here,
        // and in those cases no long connection is opened.
        if (user == null || user.uid <= 0 || !ImSdk.getInstance().initialized) {
            return;
        }
        // a plain BaseUserInfo: the IM core keeps it as the sender of local messages (a DefaultUserInfo
        // would be kept as a Map, which the chat rows can't read)
        BaseUserInfo info = new BaseUserInfo();
        info.uid = user.uid;
        // Without a profile the IM user carries only its uid; nick and portrait keep
        // BaseUserInfo's defaults.
        if (user.profile != null) {
            info.nick = user.profile.nick;
            info.portrait = user.profile.portrait;
        }
        // The IM user is set before connect, so the long link opens as this user.
        ImSdk.getInstance().setUserInfo(info);
        LongConnectionManager.getInstance().connect();
    }

    /**
     * Holds a raw CancelableCallback; each forward checks it for null first.
     */
    private static class ProfileLoadCallback implements CancelableCallback<UserProfile> {
        CancelableCallback callback;

        ProfileLoadCallback(CancelableCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess2(UserProfile userProfile) {
            if (callback != null) {
                callback.onSuccess2(userProfile);
            }
        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            if (callback != null) {
                callback.onFailure(errorInfo);
            }
        }

        @Override
        public void onCancel() {
        }
    }

    public UserProfile cloneProfile() {
        UserProfile userProfile = getUser();
        // Round-trips through a Gson with default settings, so the copy shares no objects with the
        // cached user. With no user, toJson gives "null" and the clone is null.
        String str = new Gson().toJson(userProfile);

        UserProfile cloneProfile = new Gson().fromJson(str, UserProfile.class);
        return cloneProfile;
    }

    /**
     * Maps gender 1 to the Chinese label for male and 2 to the label for female. Any other value,
     * a missing user, or a missing profile gives the unknown label.
     */
    public String getGenderText() {
        UserProfile userProfile = getUser();
        if (userProfile == null) {
            return "未知";
        }
        if (userProfile.profile == null) {
            return "未知";
        }
        // The cast assumes the held profile is a GSProfile, the type that carries gender.
        if (((GSProfile) userProfile.profile).gender == 1) {
            return "男";
        } else if (((GSProfile) userProfile.profile).gender == 2) {
            return "女";
        } else {
            return "未知";
        }
    }

    private static class ProfileInfoCallback implements ItemResultCallback<UserProfile> {
        ItemResultCallback callback;

        ProfileInfoCallback(ItemResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess2(UserProfile userProfile) {
            if (callback != null) {
                callback.onSuccess2(userProfile);
            }
        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            if (callback != null) {
                callback.onFailure(errorInfo);
            }
        }
    }

    private static class ProfileSuccessCallback implements BaseEventHandler {
        BaseEventHandler callback;

        ProfileSuccessCallback(BaseEventHandler callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            if (callback != null) {
                callback.onFailure(errorInfo);
            }
        }

        @Override
        public void onSuccess() {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * Returns the same LiveData on every path. A call made while the cache is empty and the user
     * holds a phone binding posts a value, and the method returns before that value lands.
     */
    public MutableLiveData<String> loadPhone() {

        // 需要检测已有信息
        if (phone.getValue() != null) {

            return phone;
        }

        if (getUser() == null || getUser().bindInfo == null) {
            return phone;
        }

        BindInfo[] bindInfos = getUser().bindInfo;
        for (int i = 0; i < bindInfos.length; i++) {
            BindInfo data = bindInfos[i];
            // Only the first binding with plat "phone" is used, because the loop breaks after it.
            // A null plat is skipped because equals is called on the literal.
            if (!"phone".equals(data.plat)) {
                continue;
            }

            // unionid 需要裁剪：去掉前两位和最后一位
            String phoneFull = data.unionid;
            // Example: a unionid of 14 characters yields the characters at indexes 2 through 12,
            // 11 in all. The unionid needs at least three characters for these bounds to be valid.
            String phoneSub = phoneFull.substring(2, bindInfos[i].unionid.length() - 1);
            phone.postValue(phoneSub);
            break;
        }
        return phone;
    }

    /**
     * True for a missing user, a missing profile, or any gender other than 2, so it gives the same
     * result as !isFemale().
     */
    public boolean isNotFemale() {
        UserProfile userProfile = getUser();
        if (userProfile == null) {
            return true;
        }
        NvwaUserProfile nvwaUserProfile = userProfile.profile;
        if (nvwaUserProfile == null) {
            return true;
        }
        return ((GSProfile) nvwaUserProfile).gender != 2;

    }

    /**
     * Only genders 1 and 2 count as known. Gender 0 or any other value, or a missing user or
     * profile, gives false.
     */
    public boolean isGenderKnown() {
        UserProfile userProfile = getUser();
        if (userProfile == null) {
            return false;
        }
        NvwaUserProfile nvwaUserProfile = userProfile.profile;
        if (nvwaUserProfile == null) {
            return false;
        }
        int gender = ((GSProfile) nvwaUserProfile).gender;
        if (gender == 1 || gender == 2) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Gender of the logged-in user: 1 male, 2 female, 0 when there is no user or profile.
     */
    private int gender() {
        UserProfile userProfile = getUser();
        if (userProfile == null || userProfile.profile == null) {
            return 0;
        }
        return ((GSProfile) userProfile.profile).gender;
    }

    /**
     * Both tests go through gender(), which turns a missing user or profile into 0, so neither
     * test is true in that case.
     */
    public boolean isMale() {
        return gender() == 1;
    }

    public boolean isFemale() {
        return gender() == 2;
    }

    // Names the screens use for the same gender test.
    public boolean isMaleUser() {
        return isMale();
    }

    /**
     * Like each method from isMaleUser to isAltPortraitStyle, this returns exactly isMale(). A
     * female or unknown user therefore gets false for all of these flags, and changing isMale
     * changes them all.
     */
    public boolean getbAutoUnrepeated() {
        return isMale();
    }

    public boolean isVipUser() {
        return isMale();
    }

    public boolean isSayHelloEnabled() {
        return isMale();
    }

    public boolean isCostTipEnabled() {
        return isMale();
    }

    public boolean isCountdownEnabled() {
        return isMale();
    }

    public boolean shouldShowAuth() {
        return isMale();
    }

    public boolean useSecondaryAvatar() {
        return isMale();
    }

    public boolean prefersAltPlaceholder() {
        return isMale();
    }

    public boolean isAvatarStyleEnabled() {
        return isMale();
    }

    public boolean isPrimaryAvatarStyle() {
        return isMale();
    }

    public boolean isSecondaryAvatarMode() {
        return isMale();
    }

    public boolean isAltPortraitStyle() {
        return isMale();
    }

    /**
     * A phone counts as bound when the stored login's bind_info has plat "phone".
     */
    public boolean isPhoneBound() {
        return LoginManager.getInstance().isPhoneBind();
    }

    /**
     * The stored unionid of the phone binding, "" when none.
     */
    public String getPhone() {
        // Returns LoginManager's stored value as is, without the cropping that loadPhone applies,
        // so the two results can differ in form.
        return LoginManager.getInstance().getPhone();
    }

    public boolean isBindPhone() {
        return isPhoneBound();
    }

    /**
     * Logged in when a session is stored and a user with a uid is held.
     */
    public boolean isLogin() {
        UserProfile userProfile = getUser();
        // All three conditions must hold. A session with a uid of 0 reads as logged out, and so
        // does a held user after the session is cleared.
        return UserSdk.getInstance().hasSession() && userProfile != null && userProfile.uid > 0;
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean hasLogin() {
        return isLogin();
    }

    public UserProfile getUserProfile() {
        return getUser();
    }

    public UserProfile getUserInfo() {
        return getUser();
    }

    public UserProfile getCurrentUser() {
        return getUser();
    }

    public UserProfile getCurrentUserProfile() {
        return getUser();
    }

    public UserProfile getProfile() {
        return getUser();
    }

    public String getToken() {
        return UserSdk.getInstance().getToken();
    }

    /**
     * Real-name certified: cert_info.is_name_cert is 1.
     */
    public boolean isRealNameCertified() {
        UserProfile userProfile = getUser();
        // Each null check short-circuits, so a missing cert_info reads as not certified instead of
        // throwing.
        return userProfile != null && userProfile.cert_info != null && userProfile.cert_info.is_name_cert == 1;
    }

    public boolean hasRealNameCert() {
        return isRealNameCertified();
    }

    /**
     * Certified: cert_info.is_cert is 1.
     */
    public boolean isCertified() {
        UserProfile userProfile = getUser();
        return userProfile != null && userProfile.cert_info != null && userProfile.cert_info.is_cert == 1;
    }

    /**
     * The profile is complete once the gender is set.
     */
    public boolean isProfileComplete() {
        // Completeness follows only the gender field: true for 1 or 2.
        return isGenderKnown();
    }

    /**
     * Matching is blocked while the account is blocked.
     */
    public boolean isMatchBlocked() {
        UserProfile userProfile = getUser();
        // Reads blocked, not global_blocked; Boolean.TRUE.equals treats a null blocked as false.
        return userProfile != null && Boolean.TRUE.equals(userProfile.blocked);
    }

    public void loadUserProfile(UserModelCallback<UserProfile> callback) {
        loadUser(callback);
    }

    /**
     * Revalidates the stored session.
     */
    public void checkLoginState(ValidateCallback callback) {
        // The result arrives through the listener that UserSdk calls, not as a return value.
        UserSdk.getInstance().addLoginListener(callback);
    }

    public void requestCode(String area, String phone, WindowEventHandler handler) {
        UserSdk.getInstance().requestPhoneBindCode(area, phone, handler);
    }

    public void bindPhoneWithCode(String area, String phone, String code, ViewEventHandler handler) {
        // This call passes phone before area, while requestCode's call passes area first.
        UserSdk.getInstance().phoneBind(phone, area, code, handler);
    }

    /**
     * Drops the cached user, the phone and the stored session.
     */
    public void clear() {
        // Afterwards isLogin is false, since both the user and the session are gone. The null for
        // phone lands only when the post runs, so loadPhone may return the old number until then.
        userModel = null;
        phone.postValue(null);
        UserSdk.getInstance().clearSession();
    }

}
