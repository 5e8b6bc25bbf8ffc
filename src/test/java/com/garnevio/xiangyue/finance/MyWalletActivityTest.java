/*
 * Drives the wallet page through the app's own jump instead of building it directly. The test
 * starts the SDK, logs a user in by phone and credits that user 1250 points on the test backend,
 * all before the page exists. It then takes the SGJumpService instance from Koin, captures the
 * Intent its jump starts, and builds MyWalletActivity from that Intent. The balances load
 * asynchronously, so it waits for the balance text before checking the amount fields.
 */
package com.garnevio.xiangyue.finance;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import stubs.backend.FinanceHandlers;
import app.user.profile.WithBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

/**
 * My wallet (/finance/wallet) opened the way the app opens it (SGJumpService.jumpToWallet): the page
 * shows the point balance and today's points that the backend stand-in holds for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest extends WithBackend {

    @Test
    public void walletShowsTheBalancesOfTheBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        // The uid returned by the login is what the credit below is keyed on, so a non-positive
        // uid would credit no real account.
        long uid = TestLogins.loginByPhone("13800138301").uid;
        assertTrue(uid > 0);
        // The credit has to happen before the page is built, because the page reads the balance
        // when it loads and does not refresh on its own here.
        FinanceHandlers.creditPoints(uid, 1250);

        SGJumpService jump = KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToWallet();
        // Under Robolectric the jump only records the Intent, so the activity is not created;
        // waitForStart hands back that recorded Intent for the checks and the build below.
        Intent next = waitForStart(app);
        assertNotNull(next);
        assertEquals(MyWalletActivity.class.getName(), next.getComponent().getClassName());

        // Building from the captured Intent gives the page whatever extras the jump put on it, as
        // a real launch would.
        MyWalletActivity page = Robolectric.buildActivity(MyWalletActivity.class, next).setup().get();
        TextView points = page.findViewById(R.id.tv_integral_amount_female);
        TextView today = page.findViewById(R.id.tv_today_integral_amount_female);
        // The balance arrives after setup returns, so the asserts below would see the initial text
        // without this wait.
        waitFor(() -> "1250".equals(points.getText().toString()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_wallet_female).getVisibility());
        assertEquals("1250", points.getText().toString());
        // Today's amount also reads 1250 because the only credit this account has was made within
        // this test.
        assertEquals("1250", today.getText().toString());
        // The male amount field keeps "0" while the female block is the one shown and filled.
        assertEquals("0", ((TextView) page.findViewById(R.id.tv_integral_amount_male)).getText().toString());
    }
}
