package com.garnevio.xiangyue.gslogincomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.fenronia.FenroniaSdk;
import app.fenronia.error.ErrorCodes;
import app.user.profile.ProfilePresenter;
import app.user.profile.model.UserProfile;
import com.garnevio.xiangyue.PublicParams;
import com.garnevio.xiangyue.RmApplication;
import app.user.profile.TestLogins;
import app.user.profile.WithBackendOnDefaultPort;

/**
 * One-tap carrier login from the login page's view model (FenroniaSdk, set up by the app's start
 * once the privacy consent is stored):
 * with a SIM number the number is prefetched, the carrier token logs the user in at the backend, and
 * the same SIM logs into the same account again; a tap within a second of the last is dropped;
 * without a SIM number the prefetch fails and the page gets the error.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest extends WithBackendOnDefaultPort {

    @AfterClass
    public static void logOut() {
        ProfilePresenter.getInstance().clear();
    }

    @Test
    public void simNumberLogsInByOneTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        TestLogins.startSdk(app);
        // what RmApplication's start does once the privacy consent is stored (the next launch)
        FenroniaSdk.getInstance().init(app, PublicParams.getCommonParamsWithUid().getDevId(), new RmApplication.FlashInitCallback());

        GSLoginVMViewModel model = new GSLoginVMViewModel();
        AtomicReference<GSLoginVMViewModel.ErrorState> error = new AtomicReference<>();
        model.getErrorState().observeForever(error::set);
        model.startOneKeyAuth();
        waitFor(() -> error.get() != null);
        assertEquals(ErrorCodes.PHONE_FAILED, error.get().getCode());

        shadowOf(tm).setLine1Number("13800138555");
        AtomicReference<UserProfile> result = new AtomicReference<>();
        model.getOneKeyLoginResult().observeForever(result::set);
        model.startOneKeyAuth();
        waitFor(() -> result.get() != null);
        assertNotNull(result.get());
        long uid = result.get().uid;
        assertTrue(uid > 0);

        // a second tap within a second of the last login taken is dropped: two taps at once log in once
        Thread.sleep(1100);
        List<UserProfile> logins = new CopyOnWriteArrayList<>();
        model.getOneKeyLoginResult().observeForever(logins::add);
        logins.clear();
        model.oneKeyLogin();
        model.oneKeyLogin();
        waitFor(() -> !logins.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logins.size());
        assertEquals(uid, logins.get(0).uid);

        // a tap a second later is taken
        Thread.sleep(1100);
        result.set(null);
        model.oneKeyLogin();
        waitFor(() -> result.get() != null);
        assertEquals(uid, result.get().uid);
    }
}
