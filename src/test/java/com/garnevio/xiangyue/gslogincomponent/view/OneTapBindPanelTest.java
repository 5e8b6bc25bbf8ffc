package com.garnevio.xiangyue.gslogincomponent.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fenronia.FenroniaSdk;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.PublicParams;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.RmApplication;
import com.garnevio.xiangyue.checkUpdate.AccountBindingActivity;

/**
 * Account management's "bind phone" row for a user without a phone, on a device whose SIM number the
 * carrier knows: the number is prefetched and handed to /login/bind, which opens on its one-tap panel
 * showing the masked number.
 */
@RunWith(RobolectricTestRunner.class)
public class OneTapBindPanelTest extends WithBackend {

    @After
    public void tearDown() {
        FeatureSwitches.appStarted = false;
        ProfilePresenter.getInstance().clear();
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void prefetchedNumberOpensTheOneTapPanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        TestLogins.loginByEmail("onetap@example.org");
        FeatureSwitches.appStarted = true;
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800139043");
        // what RmApplication's start does once the privacy consent is stored
        FenroniaSdk.getInstance().init(app, PublicParams.getCommonParamsWithUid().getDevId(), new RmApplication.FlashInitCallback());

        ARouter.getInstance().build("/setting/account_bind").navigation(app);
        AccountBindingActivity account = TestLogins.openNext(app, AccountBindingActivity.class).get();
        TextView state = account.findViewById(R.id.tv_content);
        waitFor(() -> "未绑定".contentEquals(state.getText()));
        account.findViewById(R.id.cl_item).performClick();

        GSBindPhoneVMActivity bind = TestLogins.openNext(app, GSBindPhoneVMActivity.class).get();
        assertEquals("138****9043", ((TextView) bind.findViewById(R.id.tv_one_click_phone)).getText().toString());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.group_onclick_bind).getVisibility());
        assertEquals(View.GONE, bind.findViewById(R.id.group_phone_bind).getVisibility());
    }
}
