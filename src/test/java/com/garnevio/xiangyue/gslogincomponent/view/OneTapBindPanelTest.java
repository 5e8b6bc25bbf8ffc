/*
 * Checks the one-tap phone bind under Robolectric, against the backend that WithBackend provides.
 * Both tests first call signedInWithSim, which logs a user in by email, gives the shadow
 * TelephonyManager a line number and starts the one-tap SDK. The first test reaches the bind page
 * through the account-binding row and checks the panel it shows. The second test fetches the SIM's
 * phone info itself, opens the bind page through the jump service and follows the bind through to
 * main. tearDown resets the process-wide state that the setup changes.
 */
package com.garnevio.xiangyue.gslogincomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.fenronia.FenroniaSdk;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.PublicParams;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.RmApplication;
import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.checkUpdate.AccountBindingActivity;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUtils;
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroniaModel;
import fenronia.callback.PhoneLoginCallback;
import tech.fenmeria.fenronia.model.FenroNiaPhoneModel;

/**
 * Account management's "bind phone" row for a user without a phone, on a device whose SIM number the
 * carrier knows: the number is prefetched and handed to /login/bind, which opens on its one-tap panel
 * showing the masked number. Opened with the prefetched number and no account page behind it, its
 * bind button binds the SIM's number by the one-tap token, and the page goes on to main.
 */
@RunWith(RobolectricTestRunner.class)
public class OneTapBindPanelTest extends WithBackend {

    @After
    public void tearDown() {
        // signedInWithSim sets this switch on, so it is turned off again to keep later tests in
        // the same process from starting with it on.
        FeatureSwitches.appStarted = false;
        // The presenter is a singleton and still holds the email-logged-in user, whose phone the
        // second test changes.
        ProfilePresenter.getInstance().clear();
        // Koin's global context outlives a single test, so stopping it lets the next test's app
        // start a fresh one.
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void prefetchedNumberOpensTheOneTapPanel() throws Exception {
        Application app = signedInWithSim("onetap@example.org", "13800139043");

        ARouter.getInstance().build("/setting/account_bind").navigation(app);
        AccountBindingActivity account = TestLogins.openNext(app, AccountBindingActivity.class).get();
        TextView state = account.findViewById(R.id.tv_content);
        // The row is clicked only once it reads unbound, which means the page has loaded the
        // account's binding state.
        waitFor(() -> "未绑定".contentEquals(state.getText()));
        account.findViewById(R.id.cl_item).performClick();

        GSBindPhoneVMActivity bind = TestLogins.openNext(app, GSBindPhoneVMActivity.class).get();
        // The masked text keeps the first three and last four digits of 13800139043 and puts four
        // asterisks in place of the middle digits.
        assertEquals("138****9043", ((TextView) bind.findViewById(R.id.tv_one_click_phone)).getText().toString());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.group_onclick_bind).getVisibility());
        // The manual phone-entry group is hidden while the one-tap group shows.
        assertEquals(View.GONE, bind.findViewById(R.id.group_phone_bind).getVisibility());
    }

    @Test
    public void oneTapBindBindsTheSimNumberAndGoesToMain() throws Exception {
        Application app = signedInWithSim("onetapbind@example.org", "13800139044");
        // The SDK answers through a callback, and the AtomicReference lets waitFor see the value
        // that callback sets.
        AtomicReference<FenroNiaPhoneModel> prefetched = new AtomicReference<>();
        FenroniaSdk.getInstance().getPhoneInfo(new PhoneLoginCallback() {
            @Override
            public void onResult(FenroNiaPhoneModel model) {
                prefetched.set(model);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        waitFor(() -> prefetched.get() != null);

        // The SDK's phone model is converted into the app's FenroniaModel, which is the type
        // jumpToBind accepts.
        FenroniaModel model = FenroNiaUtils.INSTANCE.getFenroniaModel(prefetched.get());
        KoinJavaComponent.<SGJumpService>get(SGJumpService.class).jumpToBind(app, 0, model, null);
        GSBindPhoneVMActivity bind = TestLogins.openNext(app, GSBindPhoneVMActivity.class).get();
        assertEquals(View.VISIBLE, bind.findViewById(R.id.group_onclick_bind).getVisibility());
        bind.findViewById(R.id.tv_one_click_bind).performClick();

        // A null here means the bind started no activity.
        Intent main = TestLogins.waitForStart(app);
        assertNotNull("the one-tap bind opened nothing", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // After the bind, the presenter's phone is the SIM's number, 13800139044.
        assertEquals("13800139044", ProfilePresenter.getInstance().getPhone());
    }

    /** A user signed in by email on a device whose SIM has the number, the one-tap SDK started. */
    private static Application signedInWithSim(String email, String number) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        TestLogins.loginByEmail(email);
        FeatureSwitches.appStarted = true;
        // These two permissions are granted before the number is set and before the SDK starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        // The shadow returns this number as the device's line-1 number.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
        // what RmApplication's start does once the privacy consent is stored
        FenroniaSdk.getInstance().init(app, PublicParams.getCommonParamsWithUid().getDevId(), new RmApplication.FlashInitCallback());
        return app;
    }
}
