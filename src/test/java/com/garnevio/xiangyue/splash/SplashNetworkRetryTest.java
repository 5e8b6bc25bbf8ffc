/*
 * Runs without WithBackend: the test starts the backend itself, and tearDown stops it.
 * ShadowConnectivityManager first reports no active network, so the SplashActivity started here
 * shows its DoubleButtonDialog. The test then restores the saved NetworkInfo, marks the default
 * network active with internet capability, taps the negative button and idles the main looper. No
 * activity may have started at that point. A later poll must find the login page started. shownAsk
 * picks the dialog out by its message text.
 */
package com.garnevio.xiangyue.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.ui.dialog.DoubleButtonDialog;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.util.AppConfig;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.gslogincomponent.view.GSLoginVMActivity;

/**
 * The splash's network check: with no connection it asks the user to check the network; on
 * "cancel" it checks once more three seconds later, and with the connection back the start goes
 * on (no user: the login page).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashNetworkRetryTest {

    @After
    public void tearDown() {
        TestLogins.stopBackend();
    }

    @Test
    public void noNetworkAsksThenChecksAgainAfterThreeSeconds() throws Exception {
        Application app = TestLogins.startBackend();
        // Clearing the profile leaves no logged-in user, so the start ends at GSLoginVMActivity.
        ProfilePresenter.getInstance().clear();
        // Consent is marked given, so the splash goes past the consent dialog to its network
        // check.
        AppConfig.getInstance().put(AppConfig.keys.getHasCheckPrivacy(), true);
        // a permission of the manifest, granted at install
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(cm);
        // The connected NetworkInfo is saved before it is cleared, so the same object can be put
        // back for the second check.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        network.setDefaultNetworkActive(false);
        network.setActiveNetworkInfo(null);

        Robolectric.buildActivity(SplashActivity.class).setup();
        DoubleButtonDialog[] shown = new DoubleButtonDialog[1];
        // The one-element array lets the lambda hand the found dialog out, since a lambda cannot
        // assign to a local.
        TestLogins.waitFor(() -> (shown[0] = shownAsk(app)) != null);
        DoubleButtonDialog ask = shown[0];

        network.setActiveNetworkInfo(connected);
        network.setDefaultNetworkActive(true);
        // Capabilities with NET_CAPABILITY_INTERNET are attached to the active network, alongside
        // the restored NetworkInfo.
        android.net.NetworkCapabilities online = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        network.setNetworkCapabilities(cm.getActiveNetwork(), online);
        // The network is back before the click, so the check that cancel schedules finds it
        // online.
        ask.getNegativeView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // idle runs only tasks already due without moving the clock, so the delayed check has not
        // run and nothing has started.
        assertNull("went on before the second check", shadowOf(app).getNextStartedActivity());

        // the second check is three seconds after "cancel": the clock moves while waiting
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so the poll keeps it in next[0] for the
        // assertion.
        TestLogins.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, Duration.ofMillis(100));
        assertEquals(GSLoginVMActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /**
     * Returns the first showing DoubleButtonDialog whose tvContent equals netchecker_msg, or null.
     * Hidden dialogs, other types and dialogs without that view are skipped.
     */
    private static DoubleButtonDialog shownAsk(Application app) {
        String text = app.getString(R.string.netchecker_msg);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DoubleButtonDialog && d.isShowing()) {
                TextView content = d.findViewById(R.id.tvContent);
                if (content != null && text.contentEquals(content.getText())) {
                    return (DoubleButtonDialog) d;
                }
            }
        }
        return null;
    }
}
