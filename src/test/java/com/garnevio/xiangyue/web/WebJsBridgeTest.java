package com.garnevio.xiangyue.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.webHandler.WebJavaScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import com.alipay.sdk.app.PayTask;
import stubs.backend.FinanceHandlers;
import app.user.profile.WithBackend;
import stubs.backend.BackendServer;

/**
 * The web page's JS bridge YYSGAPI: checkVersion asks the server for a release (none published:
 * "up to date"), aliPay tells the page how its order's payment ended, closePage closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJsBridgeTest extends WithBackend {

    @Test
    public void pageChecksTheVersionAndClosesItself() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.loginStarted(app, "13800138873");
        // the jump checks the network first
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities online = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        SGJumpService jump = KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToWebView(app, BackendServer.baseUrl() + "/files/help.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, waitForStart(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup holder = page.fragment.requireView().findViewById(R.id.clWebView);
        WebJavaScriptInterface bridge = (WebJavaScriptInterface) shadowOf((WebView) holder.getChildAt(0)).getJavascriptInterface("YYSGAPI");

        bridge.checkVersion();
        waitFor(() -> "当前为最新版本".equals(TestLogins.latestToastText()));
        assertEquals("当前为最新版本", TestLogins.latestToastText());

        // aliPay pays a page's order; the answer goes back to the page: cancelled, then (the test pays it) paid
        WebView view = (WebView) holder.getChildAt(0);
        long me = ProfilePresenter.getInstance().getUid();
        String sid = ProfilePresenter.getInstance().getCurrentUserProfile().sid;
        String order = TestLogins.post("PRE_PAY_ORDER_V2?uid=" + me + "&sid=" + sid, "{\"product_id\":1}").get("order_id").getAsString();
        bridge.aliPay("{\"order_id\":\"" + order + "\"}");
        waitFor(() -> "javascript:onAliPayFail()".equals(shadowOf(view).getLastEvaluatedJavascript()));
        FinanceHandlers.markPaid(order);
        PayTask.setNextResultStatusForTest("9000");
        bridge.aliPay("{\"order_id\":\"" + order + "\"}");
        // the order is polled for a while: the page is told even if a garbage collection comes meanwhile
        waitFor(() -> {
            System.gc();
            return "javascript:onAliPaySuccess()".equals(shadowOf(view).getLastEvaluatedJavascript());
        });

        bridge.closePage();
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
    }
}
