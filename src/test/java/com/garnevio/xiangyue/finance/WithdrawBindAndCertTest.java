package com.garnevio.xiangyue.finance;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.ui.dialog.TipsDialog;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.gslogincomponent.view.GSBindPhoneVMActivity;
import com.garnevio.xiangyue.gslogincomponent.view.GSBindPhoneViewModel;
import com.garnevio.xiangyue.web.WebViewActivity;
import stubs.backend.BackendServer;
import stubs.backend.FinanceHandlers;
import stubs.backend.UserHandlers;

import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The withdraw page's other refusals: an account signed up by email has no phone (30005), so the page
 * tells so, takes the carrier's number lookup and sends the user to bind a phone, closing itself; once
 * a phone is bound and real name and face are certified, the missing real-person certification
 * (100101) gets the user-certification tip, whose "去认证" opens the certification web page.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawBindAndCertTest extends WithBackend {

    @Test
    public void noPhoneGoesToBindThenMissingCertificationToItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        TestLogins.loginByEmail("withdraw@example.org");
        FeatureSwitches.appStarted = true; // as the splash marks it (pages opened before it close at once)
        long uid = ProfilePresenter.getInstance().getUser().uid;
        FinanceHandlers.creditPoints(uid, 1250);

        // 30005: no phone bound
        WithdrawActivity page = open(app);
        waitFor(() -> "请先绑定手机号".equals(TestLogins.latestToastText()));
        TestLogins.waitForStart(app, GSBindPhoneVMActivity.class);
        waitFor(page::isFinishing);

        // the bind page's model binds a phone; then real name and face, as their pages would
        GSBindPhoneViewModel bind = new GSBindPhoneViewModel();
        bind.getCode("13900008121");
        waitFor(() -> Boolean.TRUE.equals(bind.getCodeLiveData().getValue()));
        bind.bindPhone("13900008121", UserHandlers.lastCode("13900008121"));
        waitFor(() -> Boolean.TRUE.equals(bind.getBindPhoneResultLiveData().getValue()));
        String[] session = TestLogins.peerLogin("13900008121");
        assertEquals(String.valueOf(uid), session[0]);
        String as = "?uid=" + session[0] + "&sid=" + session[1];
        TestLogins.post("XIANGYUE_USER_ID_CARD_SUBMIT" + as, "{}");
        String ticket = TestLogins.post("XIANGYUE_TENCET_CERTTIFICATION_API_TICKET" + as, "{}").get("order_no").getAsString();
        TestLogins.post("XIANGYUE_TENCET_CERTTIFICATION_CHECK_CERT_INFO_V2" + as, "{\"order_no\":\"" + ticket + "\"}");

        // 100101: no real-person certification
        WithdrawActivity again = open(app);
        waitFor(() -> TestLogins.shownDialog(TipsDialog.class) != null);
        Dialog tip = TestLogins.shownDialog(TipsDialog.class);
        assertEquals("为保证您的资金安全，请先完成用户认证", TestLogins.textIn(tip.findViewById(R.id.tvContent)));
        // the web jump checks that the device is online (a permission of the manifest, a network with internet)
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        tip.findViewById(R.id.tvPositive).performClick();
        Intent web = TestLogins.waitForStart(app, WebViewActivity.class);
        String url = web.getStringExtra("web_url");
        assertNotNull(url);
        assertTrue(url, url.startsWith(BackendServer.baseUrl()));
        assertTrue(url, url.contains("XIANGYUE_USER_CERTIFICATION_H5"));
        assertFalse(again.isFinishing());
    }

    private static WithdrawActivity open(Application app) {
        Intent intent = new Intent(app, WithdrawActivity.class).putExtra("money", "10");
        return Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
    }
}
