package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.login.callback.RouteEventHandler;
import app.login.callback.SeqResponse;
import app.login.callback.SeqResultCallback;
import app.login.callback.StateEventHandler;
import app.login.callback.TimerEventHandler;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import com.garnevio.xiangyue.checkUpdate.AccountBindingActivity;
import com.garnevio.xiangyue.checkupdate.R;
import q.a.i0.e.error.ErrorInfo;
import stubs.backend.UserHandlers;

/**
 * Rebind of the phone through the app's user client (ProfilePresenter's UserSdk calls; no screen of
 * the app calls them): a code to the current phone and its check (which gives the rebind's seq_id),
 * a code to the new phone under that seq_id and its check; the new phone is the account's at once,
 * the account page shows it masked, and the next code login with it logs the same user in.
 */
@RunWith(RobolectricTestRunner.class)
public class RebindPhoneTest extends WithBackend {

    @After
    public void tearDown() {
        ProfilePresenter.getInstance().clear();
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void rebindMovesTheAccountToTheNewPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String old = "13800138171", fresh = "13900139172";
        long uid = TestLogins.loginStarted(app, old).uid;
        ProfilePresenter client = ProfilePresenter.getInstance();

        Done oldSent = new Done();
        client.requestAccountInfo("86", old, oldSent);
        oldSent.await();
        AtomicReference<SeqResponse> seq = new AtomicReference<>();
        AtomicReference<ErrorInfo> seqError = new AtomicReference<>();
        client.bindAccount("86", old, UserHandlers.lastCode(old), new SeqResultCallback() {
            @Override
            public void onSuccess2(SeqResponse response) {
                seq.set(response);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                seqError.set(error);
            }
        });
        waitFor(() -> seq.get() != null || seqError.get() != null);
        assertNull(seqError.get() == null ? null : seqError.get().errorMessage, seqError.get());

        Done newSent = new Done();
        client.requestAuth("86", fresh, 0, seq.get().seqId, newSent);
        newSent.await();
        Done rebound = new Done();
        client.verifyCode("86", fresh, UserHandlers.lastCode(fresh), rebound);
        rebound.await();
        assertEquals(fresh, client.getPhone());

        ARouter.getInstance().build("/setting/account_bind").navigation(app);
        AccountBindingActivity account = TestLogins.openNext(app, AccountBindingActivity.class).get();
        TextView phone = account.findViewById(R.id.tv_content);
        waitFor(() -> "13900****72".contentEquals(phone.getText()));

        client.clear();
        assertEquals(uid, TestLogins.loginByPhone(fresh).uid);
    }

    /** One step of the rebind; await fails the test on the step's error. */
    private static final class Done implements TimerEventHandler, RouteEventHandler, StateEventHandler {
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
}
