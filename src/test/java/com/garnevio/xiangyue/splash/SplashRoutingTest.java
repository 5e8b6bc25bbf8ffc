/*
 * Each test builds SplashActivity, or routes to main, under Robolectric, and checks the next
 * started activity or the shown dialog; WithBackend supplies the backend. After each test Koin is
 * stopped, because the next test starts the app and Koin again, and UserHandlers.needCert goes
 * back to false. The session is cleared once after the class. Consent lives in AppConfig's
 * hasCheckPrivacy key, which tests set or read. The certification tests set needCert before
 * starting and expect CheckNameAndIdActivity next. One fills it in to reach MainActivity; the
 * other watches ARouter's interrupt callback.
 */
package com.garnevio.xiangyue.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.util.AppConfig;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.BuildConfig;
import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.gslogincomponent.view.GSLoginVMActivity;
import com.garnevio.xiangyue.rmusercomponent.view.like.LikeListActivity;
import app.user.profile.WithBackend;
import com.garnevio.xiangyue.rmusercomponent.view.edit.CheckNameAndIdActivity;
import stubs.backend.UserHandlers;

/**
 * Cold start past the consent: declining it closes the splash; a start with no user goes to the
 * login page; a logged-in user whose profile is complete and whose real name the server reports
 * certified goes to main, and a deep link the splash was opened with is passed on to main, which
 * opens it. One not yet certified, in an area that asks for it, passes the real-name check first, and
 * main's route (MainActivityInterceptor) then lets it through.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest extends WithBackend {

    /** Each test starts the app again, and with it Koin. */
    @org.junit.After
    public void stopKoin() {
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
        // needCert is a static switch on the backend handlers, so it is reset here to keep the
        // demand for certification out of later tests.
        UserHandlers.needCert = false;
    }

    @AfterClass
    public static void logOut() {
        // Runs once after all tests and logs out whatever account the last one left.
        ProfilePresenter.getInstance().clear();
    }

    @Test
    public void decliningTheConsentClosesTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The latest dialog after setup is taken as the consent dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // tvNegative is the decline button; idling the looper lets the dismissal and the finish
        // run before the checks.
        dialog.findViewById(R.id.tvNegative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        // Declining leaves the consent flag false, so the next start asks again.
        assertFalse(AppConfig.getInstance().get(AppConfig.keys.getHasCheckPrivacy(), false));
    }

    @Test
    public void readingThePrivacyPolicyKeepsTheConsent() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is set false explicitly so that the consent dialog is shown.
        AppConfig.getInstance().put(AppConfig.keys.getHasCheckPrivacy(), false);
        // A browser activity with a VIEW filter for the policy URL's scheme is registered, so the
        // link click has an activity to resolve to.
        ComponentName browser = new ComponentName("browser", "browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme(Uri.parse(BuildConfig.PRIVACY_HTTP_URL).getScheme());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tvContent);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The last clickable span in the dialog text is taken as the privacy-policy link.
        links[links.length - 1].onClick(content);
        shadowOf(Looper.getMainLooper()).idle();
        // A started intent shows the link was opened. The splash is not finishing and the dialog
        // is still showing, so consent is still pending.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void noUserGoesToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        // With the session cleared and consent given, the splash has no user to route and picks
        // the login page.
        ProfilePresenter.getInstance().clear();
        AppConfig.getInstance().put(AppConfig.keys.getHasCheckPrivacy(), true);

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = waitForStart(app);
        // The failure message carries appStarted, the latest toast and the login state, to show
        // where the splash stopped if nothing started.
        assertNotNull("the splash opened nothing: started=" + FeatureSwitches.appStarted
                + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                + " login=" + ProfilePresenter.getInstance().isLogin(), next);
        assertEquals(GSLoginVMActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void certifiedUserGoesToMainWithTheDeepLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // loginCertified logs in with gender 1 and a nick in the profile, which is what makes the
        // profile count as complete.
        TestLogins.loginCertified(app, "13800138601", "{\"gender\":1,\"nick\":\"Ming\"}");

        // The link's childType=2 is expected to arrive at the like list as pageType 2.
        String link = "xiangyia://app/user/like?childType=2";
        Intent start = new Intent(app, SplashActivity.class).putExtra("link_url", link);
        Robolectric.buildActivity(SplashActivity.class, start).setup();
        Intent next = waitForStart(app);
        assertNotNull("the splash opened nothing: started=" + FeatureSwitches.appStarted
                + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                + " login=" + ProfilePresenter.getInstance().isLogin(), next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash passes the link unchanged in main's link_url extra.
        assertEquals(link, next.getStringExtra("link_url"));

        // Main is built from the splash's own intent, so it receives link_url and acts on it.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        Intent linked = waitForStart(app);
        assertNotNull("main did not open the link", linked);
        assertEquals(LikeListActivity.class.getName(), linked.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check.
        assertEquals(2, linked.getIntExtra("pageType", -1));
    }

    @Test
    public void uncertifiedUserPassesTheRealNameCheckThenGoesToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        // The profile is completed through a peer session, then the same phone logs in as the
        // app's account.
        String[] other = TestLogins.peerLogin("13800138602");
        TestLogins.post("USER_PROFILE_UPDATE?uid=" + other[0] + "&sid=" + other[1], "{\"gender\":1,\"nick\":\"Lei\"}");
        TestLogins.loginByPhone("13800138602");
        AppConfig.getInstance().put(AppConfig.keys.getHasCheckPrivacy(), true);
        // needCert makes the backend report this user as not certified, so the splash sends them
        // to the real-name check.
        UserHandlers.needCert = true;

        Robolectric.buildActivity(SplashActivity.class).setup();
        CheckNameAndIdActivity check = TestLogins.openNext(app, CheckNameAndIdActivity.class).get();
        ((EditText) check.findViewById(com.garnevio.xiangyue.rmusercomponent.R.id.et_name)).setText("李雷");
        ((EditText) check.findViewById(com.garnevio.xiangyue.rmusercomponent.R.id.et_idNo)).setText("110101199003070011");
        // faceVerifyMid submits the name and id, and the wait then expects MainActivity as the
        // next start.
        check.findViewById(com.garnevio.xiangyue.rmusercomponent.R.id.faceVerifyMid).performClick();
        TestLogins.waitForStart(app, MainActivity.class);
    }

    @Test
    public void mainRouteEndsWhenNoFaceCheckOpensAfterTheRealNamePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        String[] other = TestLogins.peerLogin("13800138603");
        TestLogins.post("USER_PROFILE_UPDATE?uid=" + other[0] + "&sid=" + other[1], "{\"gender\":1,\"nick\":\"Mei\"}");
        TestLogins.loginByPhone("13800138603");
        UserHandlers.needCert = true;

        // An AtomicBoolean lets the navigation callback set the flag that the wait reads.
        java.util.concurrent.atomic.AtomicBoolean interrupted = new java.util.concurrent.atomic.AtomicBoolean();
        // Routes straight to /tab/main for an uncertified user. onArrival does nothing, and
        // onInterrupt records that the route was stopped.
        ARouter.getInstance().build("/tab/main").navigation(app, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
            }

            @Override
            public void onInterrupt(Postcard postcard) {
                interrupted.set(true);
            }
        });
        // The route first opens CheckNameAndIdActivity, and the test never fills it in.
        waitForStart(app, CheckNameAndIdActivity.class);
        // the face check page never opens, so the route is given up instead of left waiting
        waitFor(interrupted::get);
    }
}
