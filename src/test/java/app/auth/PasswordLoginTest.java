package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.JsonElement;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.listeners.json.JsonResultHandler;
import app.login.callback.AuthEventHandler;
import app.login.callback.LifecycleEventHandler;
import app.login.callback.PayEventHandler;
import app.user.client.UserSdk;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackendOnDefaultPort;
import q.a.i0.e.error.ErrorInfo;
import stubs.backend.UserHandlers;

/**
 * Password set and password login of a phone account (UserSdk → PhoneAccountManager; no screen of
 * the app calls them): a code for the password set, its check (which gives the set's token), the
 * set; a login with another password is refused with the server's code and holds no session; the
 * login with the password set logs the same user in.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest extends WithBackendOnDefaultPort {

    @AfterClass
    public static void logOut() {
        ProfilePresenter.getInstance().clear();
    }

    @Test
    public void passwordSetAfterCodeCheckLogsTheAccountIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        String phone = "13800138612";
        long uid = TestLogins.loginByPhone(phone).uid;
        UserSdk sdk = UserSdk.getInstance();

        Done sent = new Done();
        sdk.requestVerifyCodeWithPhone("86", phone, sent);
        sent.await();
        Done checked = new Done();
        sdk.verifyPhoneCode("86", phone, UserHandlers.lastCode(phone), checked);
        checked.await();
        Done set = new Done();
        sdk.setPasswordWithPhone("86", phone, "pass-612", set);
        set.await();

        Login wrong = new Login();
        sdk.loginWithPhoneCode("86", phone, "pass-000", null, wrong);
        waitFor(() -> wrong.user.get() != null || wrong.error.get() != null);
        assertEquals(1001, wrong.error.get().errorCode);
        assertFalse(ProfilePresenter.getInstance().isLogin());

        Login right = new Login();
        sdk.loginWithPhoneCode("86", phone, "pass-612", null, right);
        waitFor(() -> right.user.get() != null || right.error.get() != null);
        assertNull(right.error.get());
        assertEquals(uid, right.user.get().getAsJsonObject().get("uid").getAsLong());
        assertTrue(ProfilePresenter.getInstance().isLogin());
        assertEquals(uid, sdk.getUid());
        assertFalse(TextUtils.isEmpty(sdk.getToken()));
    }

    /** The outcome of one step of the password set; await fails the test on the step's error. */
    private static final class Done implements LifecycleEventHandler, PayEventHandler, AuthEventHandler {
        final AtomicReference<ErrorInfo> error = new AtomicReference<>();
        volatile boolean ok;

        @Override
        public void onSuccess() {
            ok = true;
        }

        @Override
        public void onFailure(ErrorInfo info) {
            error.set(info);
        }

        void await() throws InterruptedException {
            waitFor(() -> ok || error.get() != null);
            assertNull(error.get() == null ? null : error.get().errorCode + " " + error.get().errorMessage, error.get());
        }
    }

    private static final class Login implements JsonResultHandler {
        final AtomicReference<JsonElement> user = new AtomicReference<>();
        final AtomicReference<ErrorInfo> error = new AtomicReference<>();

        @Override
        public void onSuccess(JsonElement json) {
            user.set(json);
        }

        @Override
        public void onFailure(ErrorInfo info) {
            error.set(info);
        }
    }
}
