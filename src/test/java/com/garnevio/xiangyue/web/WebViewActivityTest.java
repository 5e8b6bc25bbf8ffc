package com.garnevio.xiangyue.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;
import stubs.backend.BackendServer;
import app.user.profile.WithBackend;

/**
 * The in-app web page: SGJumpService.jumpToWebView routes to /web/webActivity, whose
 * WebViewFragment puts a web view in its page and loads the given address in it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends WithBackend {

    @Test
    public void jumpToWebViewLoadsThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.loginStarted(app, "13800138241");
        // the jump checks the network first, which needs this permission of the manifest
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities online = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        String page = BackendServer.baseUrl() + "/files/help.html";

        SGJumpService jump = KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToWebView(app, page);
        Intent next = waitForStart(app);
        assertNotNull(next);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup holder = activity.fragment.requireView().findViewById(R.id.clWebView);
        assertEquals(1, holder.getChildCount());
        WebView web = (WebView) holder.getChildAt(0);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertNotNull(loaded);
        assertTrue(loaded, loaded.startsWith(page));
    }
}
