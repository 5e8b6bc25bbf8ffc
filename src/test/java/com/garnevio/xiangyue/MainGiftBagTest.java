/*
 * Points the app at the backend, logs in a fresh phone number and opens main, then waits for the
 * gift-bag dialog and taps confirm. Three results are then checked: the backend has recorded the
 * claim for this uid, the dialog has closed, and main has cached the flag that the offer was
 * shown. tearDown resets the started flag and clears the logged-in user, so later tests start
 * logged out.
 */
package com.garnevio.xiangyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.shownDialog;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.expiry.ExpiringCache;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.dialog.GiftBagDialog;
import stubs.backend.FinanceHandlers;
import stubs.backend.UserHandlers;

/**
 * Main's start offers a new user the newcomer gift bag once; taking it claims it at the server and
 * closes the offer, and main keeps that the offer was made.
 */
@RunWith(RobolectricTestRunner.class)
public class MainGiftBagTest extends WithBackend {

    @After
    public void tearDown() {
        FeatureSwitches.appStarted = false;
        ProfilePresenter.getInstance().clear();
    }

    @Test
    public void newUserTakesTheGiftBagOnMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        // uid kept to match against the backend's record of claimed bags.
        long me = TestLogins.loginByPhone("13800138872").uid;
        UserHandlers.privacyVersion = 0;

        TestLogins.openMain();
        waitFor(() -> shownDialog(GiftBagDialog.class) != null);
        GiftBagDialog offer = shownDialog(GiftBagDialog.class);
        offer.findViewById(R.id.tv_gift_bag_confirm).performClick();

        // The claim reaches the backend asynchronously after the tap, hence the wait.
        waitFor(() -> FinanceHandlers.GIFT_BAGS_TAKEN.contains(me));
        assertTrue(FinanceHandlers.GIFT_BAGS_TAKEN.contains(me));
        assertTrue(!offer.isShowing());
        // The expiring cache holds "1" under the shown key once the offer has been made.
        assertEquals("1", ExpiringCache.getCachedValue(ExpiringCache.CacheKeys.newGiftbagHasShowedKey));
    }
}
