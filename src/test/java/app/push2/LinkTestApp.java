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

    private static long lastStep = System.nanoTime();

    /** Lets the app run for a while (the device clock moving with it), e.g. to take a login answer. */
    public static void settle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 100; i++) {
            step();
        }
    }

    /** Waits up to 30 s; the device clock (SystemClock, which the link's back-off reads) moves with real time. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            step();
        }
    }

    /**
     * Sleeps 50 ms, then moves the device clock by the real time gone since the last step: a retry
     * that the link schedules on its executor finds the clock at least as far on as it waited.
     */
    private static void step() throws InterruptedException {
        Thread.sleep(50);
        long now = System.nanoTime();
        long millis = Math.max(50, (now - lastStep) / 1_000_000);
        lastStep = now;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
