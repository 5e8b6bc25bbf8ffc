/*
 * Checks the wallet page's rules link and details link against the server's configuration. The
 * test sets a rules text under its config key and makes the device look online, then opens the
 * wallet through SGJumpService. The rules link must show that text in a DoubleButtonDialog, and
 * closing it comes before tapping details. The details link must start WebViewActivity with a URL
 * built from the backend's base URL.
 */
package com.garnevio.xiangyue.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.web.WebViewActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.DoubleButtonDialog;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.util.FeatureSwitches;
import stubs.backend.BackendServer;
import stubs.backend.CommonHandlers;

/**
 * My wallet's rules and details (/finance/wallet): "rules" shows the rules text the server's
 * key-value config holds in a one-button dialog; "details" opens the gold-detail H5 page the
 * service-info config names in the app's web page.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletDetailRuleTest extends WithBackend {

    /**
     * appStarted is a static flag that outlives this class, so it is reset after the class runs.
     */
    @AfterClass
    public static void clearStarted() {
        // Other test classes then start with the flag at its default and set it themselves if they
        // need it.
        FeatureSwitches.appStarted = false;
    }

    @Test
    public void rulesComeFromTheServerAndDetailsOpenTheH5Page() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        TestLogins.loginByPhone("13800138706");
        // Marked as a started app would be; the pages are opened without going through the splash.
        FeatureSwitches.appStarted = true;
        // TEXTS maps config keys to the text the backend serves for them, so this string is what
        // the rules dialog must show.
        CommonHandlers.TEXTS.put("XIANGYUE_WALLET_CRYSTAL_RULE", "满10元可提现，1个工作日内到账");
        // the web page's jump checks the network first
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        // The permission alone is not enough: the active network also has to report internet
        // capability, which the next lines add.
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities online = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Attaching the capabilities to the active network makes any online check that reads it
        // see a connected device.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);

        ((SGJumpService) KoinJavaComponent.get(SGJumpService.class)).jumpToWallet();
        // Captures the Intent recorded by the jump; the wallet page is built from it on the next
        // line.
        Intent next = waitForStart(app);
        MyWalletActivity page = Robolectric.buildActivity(MyWalletActivity.class, next).setup().get();

        page.findViewById(R.id.tv_wallet_rule).performClick();
        // A one-element array lets the lambda store the dialog it found, since a lambda cannot
        // assign a local variable.
        Dialog[] rules = new Dialog[1];
        // The check reads ShadowDialog's latest dialog and requires it to be both a
        // DoubleButtonDialog and showing, so an earlier or dismissed dialog does not end the wait.
        waitFor(() -> (rules[0] = ShadowDialog.getLatestDialog()) instanceof DoubleButtonDialog && rules[0].isShowing());
        assertEquals("满10元可提现，1个工作日内到账", ((TextView) rules[0].findViewById(R.id.tvContent)).getText().toString());
        // The positive button closes the dialog; waiting until it is gone keeps it from being
        // taken as the latest dialog in later checks.
        rules[0].findViewById(R.id.tvPositive).performClick();
        waitFor(() -> !rules[0].isShowing());

        // The details tap must record a new start, which waitForStart returns.
        page.findViewById(R.id.tv_wallet_detail).performClick();
        Intent web = waitForStart(app);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // String.valueOf on the extras Bundle gives its text form with keys and values, so the
        // check finds the URL whichever extra key carries it.
        String extras = String.valueOf(web.getExtras());
        // Expected URL: the backend base URL followed by "/XIANGYUE_GOLD_DETAIL_H5", the
        // gold-detail config key.
        assertTrue(extras, extras.contains(BackendServer.baseUrl() + "/XIANGYUE_GOLD_DETAIL_H5"));
    }
}
