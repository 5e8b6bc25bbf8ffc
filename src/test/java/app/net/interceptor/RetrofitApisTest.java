package app.net.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.loginWithLink;

import com.garnevio.xiangyue.repository.source.api.FinanceApi;
import com.garnevio.xiangyue.repository.source.api.GSUserApi;
import com.garnevio.xiangyue.repository.source.api.LongTextModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import app.api.ApiResponse;
import app.network.api.PairingApi;
import app.user.profile.ProfilePresenter;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import longlink.LongLinkServer;
import app.user.profile.WithLink;

/**
 * The Retrofit APIs as the app's Koin builds them: each call names a URL key, which
 * UserSessionInterceptor turns into the service URL with the user's session (uid, sid) and the
 * common params; the stand-in answers for that user. Once the user is logged out, a key that needs
 * a session is cancelled (and the app goes back to login) while an allowed key still passes.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitApisTest extends WithLink {

    /** A suspend API call, as Java sees it. */
    interface Call {
        Object invoke(Continuation<Object> continuation);
    }

    @SuppressWarnings("unchecked")
    private static ApiResponse<?> call(Call call) throws InterruptedException {
        return (ApiResponse<?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> call.invoke((Continuation<Object>) continuation));
    }

    @Test
    public void apisReachTheBackendWithTheUsersSession() throws Exception {
        link = new LongLinkServer().start(0);
        loginWithLink(link, "13800138391");

        GSUserApi user = KoinJavaComponent.get(GSUserApi.class);
        ApiResponse<?> cert = call(user::getCertStatus);
        assertEquals(cert.error_msg, 0, cert.dm_error);
        assertNotNull(cert.getData());

        FinanceApi wallet = KoinJavaComponent.get(FinanceApi.class);
        ApiResponse<?> products = call(c -> wallet.getRechargeInfo(0, c));
        assertEquals(products.error_msg, 0, products.dm_error);
        assertNotNull(products.getData());

        PairingApi pairing = KoinJavaComponent.get(PairingApi.class);
        ApiResponse<?> setting = call(pairing::getPairingSetting);
        assertEquals(setting.error_msg, 0, setting.dm_error);
        assertNotNull(setting.getData());

        // a query value keeps its escaped characters on the way to the backend
        ApiResponse<?> text = call(c -> user.getKeyValConfig("a&b=c+d", c));
        assertEquals(text.error_msg, 0, text.dm_error);
        assertEquals("a&b=c+d", ((LongTextModel) text.getData()).getKey());

        // logged out on this device: a key that needs the session is cancelled, an allowed one passes
        ProfilePresenter.getInstance().clear();
        assertFalse(ProfilePresenter.getInstance().isLoggedIn());
        boolean cancelled = false;
        try {
            call(user::getCertStatus);
        } catch (Exception e) {
            // the interceptor cancelled the call: OkHttp reports it as an IOException
            cancelled = e instanceof IOException;
        }
        assertTrue(cancelled);
        ApiResponse<?> page = call(user::getLoginPageInfo);
        assertEquals(page.error_msg, 0, page.dm_error);
    }
}
