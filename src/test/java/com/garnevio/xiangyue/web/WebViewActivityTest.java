/*
 * Opens the web page the way the app does: each test logs in, makes the shadow network report
 * internet, calls SGJumpService.jumpToWebView and builds WebViewActivity from the intent that jump
 * started. The tests then reach the WebView that the fragment adds to clWebView and work it
 * through Robolectric shadows, reading the last loaded address, calling the WebViewClient and
 * WebChromeClient the fragment installed, and feeding an activity result back. The after-method
 * clears the profile and stops Koin, so the next test's login and app start see none of this
 * test's state.
 */
package com.garnevio.xiangyue.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnevio.xiangyue.commoncomponent.service.SGConfig;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.rmusercomponent.view.homepage.GSHomePageVMActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.dialog.ShareLinkDialog;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.util.AppConfig;
import stubs.backend.BackendServer;
import app.user.profile.WithBackend;

/**
 * The in-app web page: SGJumpService.jumpToWebView routes to /web/webActivity, whose
 * WebViewFragment puts a web view in its page and loads the given address in it. On the invite page
 * the share bar shows and copies the user's invite link; the page's app links go to the app's pages;
 * its file chooser hands the picked file back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends WithBackend {

    /** Each test starts the app again, and with it Koin. */
    @After
    public void stopKoin() {
        ProfilePresenter.getInstance().clear();
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void jumpToWebViewLoadsThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.loginStarted(app, "13800138241");
        // the jump checks the network first, which needs this permission of the manifest
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        // An active network with the INTERNET capability lets the jump's network check see the
        // device as online.
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities online = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        String page = BackendServer.baseUrl() + "/files/help.html";

        SGJumpService jump = KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToWebView(app, page);
        // waitForStart returns the intent the jump started, so the activity can be built from it.
        Intent next = waitForStart(app);
        assertNotNull(next);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        // Idling the main looper runs the fragment's posted work, which adds the web view and
        // loads the address.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup holder = activity.fragment.requireView().findViewById(R.id.clWebView);
        // Exactly one child, the web view, is expected in the holder.
        assertEquals(1, holder.getChildCount());
        WebView web = (WebView) holder.getChildAt(0);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertNotNull(loaded);
        // Only the start of the address is checked, so anything the fragment appends to it does
        // not fail the test.
        assertTrue(loaded, loaded.startsWith(page));
    }

    @Test
    public void invitePageSharesOpensAppLinksAndPicksAFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long uid = TestLogins.loginStarted(app, "13800138242").uid;
        AppConfig.getInstance().put(AppConfig.keys.getHasCheckPrivacy(), true);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities online = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);

        SGJumpService jump = KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToWebView(app, SGConfig.H5.INSTANCE.getFirstShareUrl());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, waitForStart(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = activity.fragment.requireView();
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.clWebView)).getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The shadow WebView does not run page loads, so the finished-page callback is called by
        // hand before the share bar is checked.
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());

        // the share bar: copying puts the server's invite text of this user on the clipboard
        View bar = page.findViewById(R.id.bottom_share);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The invite text arrives from the server later; copying before it is set would leave
        // nothing to copy.
        waitFor(() -> activity.fragment.getShareText() != null);
        page.findViewById(R.id.cl_share_copy).performClick();
        assertTrue("nothing was copied", clipboard.hasPrimaryClip());
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text must carry this user's uid as inviter, and a ShareLinkDialog must be
        // shown after the copy.
        assertTrue(copied, copied.contains("inviter=" + uid));
        assertTrue(TestLogins.shownDialog(ShareLinkDialog.class) != null);

        // an app link of the page opens that page of the app
        assertTrue(client.shouldOverrideUrlLoading(web, "xiangyue://app/user/homepage?uid=900051"));
        Intent home = waitForStart(app);
        assertNotNull("the app link opened nothing", home);
        assertEquals(GSHomePageVMActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(900051L, home.getLongExtra("user_id", 0));

        // the page's file chooser gets the picked file
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // The method reference stores whatever Uri array the page is handed.
        ValueCallback<Uri[]> callback = picked::set;
        // true means the chromium client keeps the callback and will answer it once a file is
        // picked.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://media/external/images/1");
        // The result goes to the activity, which passes the picked address to the page's callback
        // as the first element of the array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertNotNull("the page got no file", picked.get());
        assertEquals(file, picked.get()[0]);
    }
}
