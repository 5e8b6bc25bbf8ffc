/*
 * Runs one login against the test backend, checks the session through the presenter's callback,
 * then registers a logoff callback and confirms both the local login flags and the server's answer
 * for the old session id. Callbacks hand their results to the test thread through atomic holders
 * that waitFor polls. Each failure callback fails the test directly. The backend is stopped after
 * each test.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import account.api.LoginManager;
import app.env.EnvironmentFacade;
import app.login.callback.LogoffCallback;
import app.user.model.ValidateCallback;
import app.user.client.UserSdk;
import app.user.model.SessionInfo;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import q.a.i0.e.error.ErrorInfo;
import stubs.backend.BackendServer;

/**
 * Login job: the session check the splash runs (ProfilePresenter.checkLoginState) finds the phone
 * login's session valid; logoff (UserSdk) ends the session at the server and clears the stored
 * login, after which the old session is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class SessionCheckLogoffTest {

    @After
    public void tearDown() {
        // Runs even when an assertion fails, so the next test starts without this server left
        // running.
        BackendServer.stop();
    }

    @Test
    public void sessionIsValidUntilLogoff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started before the environment is initialised and the app is pointed at it, so the phone
        // login below has a server to reach.
        BackendServer.start(0);
        EnvironmentFacade.init(app);
        TestLogins.pointAtBackend(app);
        // Only the uid is kept from the login result. The session id is read back from
        // LoginManager and must be non-empty, because it is compared with the check's result and
        // sent to the server again later.
        long uid = TestLogins.loginByPhone("13900007771").uid;
        String sid = LoginManager.getInstance().getLoginSessionId();
        assertFalse(sid.isEmpty());

        // The callback may run on another thread, so its result goes through an AtomicReference
        // that waitFor polls until it is non-null.
        AtomicReference<SessionInfo> checked = new AtomicReference<>();
        ProfilePresenter.getInstance().checkLoginState(new ValidateCallback() {
            @Override
            public void onSuccess(SessionInfo info) {
                checked.set(info);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                fail("session check failed: " + error.errorCode + " " + error.errorMessage);
            }
        });
        waitFor(() -> checked.get() != null);
        assertTrue(checked.get().valid);
        assertEquals(sid, checked.get().sid);
        // A dm_error of 0 on a direct page request shows that the server itself still accepts this
        // uid and sid, apart from the client-side check.
        assertEquals(0, dmError("XIANGYUE_MY_PAGE_INFO_GET?uid=" + uid + "&sid=" + sid));

        AtomicBoolean loggedOff = new AtomicBoolean();
        UserSdk.getInstance().setListener(new LogoffCallback() {
            @Override
            public void onSuccess() {
                loggedOff.set(true);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                fail("logoff failed: " + error.errorCode + " " + error.errorMessage);
            }
        });
        // Blocks until the logoff callback reports success; its onFailure fails the test instead.
        waitFor(loggedOff::get);
        assertFalse(ProfilePresenter.getInstance().isLogin());
        assertFalse(LoginManager.getInstance().isLogin());
        // The same request that returned 0 before must now return the server's session error, so
        // the session ended on the server and not only in local state.
        assertEquals(BackendServer.ERROR_SESSION, dmError("XIANGYUE_MY_PAGE_INFO_GET?uid=" + uid + "&sid=" + sid));
    }

    /**
     * Sends a GET to baseUrl()/keyAndQuery, reads the whole body as UTF-8 JSON and returns its
     * integer dm_error. For example, XIANGYUE_MY_PAGE_INFO_GET?uid=5&sid=s is requested as
     * baseUrl()/XIANGYUE_MY_PAGE_INFO_GET?uid=5&sid=s. An error status makes getInputStream throw,
     * and a reply without dm_error fails when getAsInt is called.
     */
    private static int dmError(String keyAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.baseUrl() + "/" + keyAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return reply.get("dm_error").getAsInt();
        }
    }
}
