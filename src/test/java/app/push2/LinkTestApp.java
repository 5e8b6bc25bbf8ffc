package app.push2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.garnevio.xiangyue.RmApplication;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.crypto.rsa.RsaKeyStore;
import app.user.profile.TestLogins;
import longlink.LongLinkServer;
import stubs.backend.BackendServer;

/**
 * The app started as it starts (RmApplication.initSdk after the consent) against the backend and
 * long-link stand-ins, and a user logged in by SMS code: the login joins the long link.
 */
public final class LinkTestApp {

    private LinkTestApp() {
    }

    /** Starts the stand-ins and the app, logs the phone's user in; returns its uid once its link is logged in. */
    public static long startAndLogin(LongLinkServer link, String phone) throws Exception {
        BackendServer.start(0, link.getPort());
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(RsaKeyStore.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(RsaKeyStore.PUBLIC_KEY_KEY, link.rotatedPublicKey())
                .putInt(RsaKeyStore.PUBLIC_ID_KEY, link.publicId)
                .commit();
        TestLogins.pointAtBackend(app);
        ((RmApplication) app).initSdk(true);
        long uid = TestLogins.loginByPhone(phone).uid;
        waitFor(() -> link.isLoggedIn(uid) && LubanCommClient.getInstance().isConnected());
        return uid;
    }

    /** Waits up to 15 s; the device clock (SystemClock, which the link's back-off reads) moves with real time. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
