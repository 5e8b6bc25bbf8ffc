/*
 * Follows the withdraw path from the wallet through the point account to the withdraw page, and
 * the point account's answers to each refusal. Every test starts the SDK, logs in and credits
 * points. A second session for the same account then posts the certification and profile steps in
 * the order the backend checks them. Pages are either built from the Intent the previous page
 * recorded or opened by the tapFirstGoods helper, which always starts from a new wallet page. The
 * tests share the global profile and Koin, so both are cleared after each test.
 */
package com.garnevio.xiangyue.finance;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.arouter.launcher.ARouter;

import app.ui.dialog.TipsDialog;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import com.garnevio.xiangyue.gslogincomponent.view.GSBindPhoneVMActivity;
import com.garnevio.xiangyue.gslogincomponent.view.GSBindPhoneViewModel;
import com.garnevio.xiangyue.rmusercomponent.view.edit.ActivityAuthentication;
import com.garnevio.xiangyue.rmusercomponent.view.edit.CheckNameAndIdActivity;
import com.garnevio.xiangyue.rmusercomponent.view.edit.GuideCompleteCardActivity;
import com.garnevio.xiangyue.commoncomponent.service.SGConfig;
import stubs.backend.FinanceHandlers;
import stubs.backend.UserHandlers;
import app.user.profile.WithBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

/**
 * Taking points out, as the app leads there: the wallet's withdraw button opens the point account
 * (/finance/crystalAccount) with the withdraw goods of the backend stand-in; tapping one prepares a
 * withdraw of that amount and opens the withdraw page (/finance/withdraw), which shows what may be
 * taken out and what an amount costs in points. The point account answers each refusal of the
 * stand-in itself: 30005 bind a phone, 20015 the certification tip and list, 30006 the real-name
 * check, 61000 the complete-your-profile card (main opens it for the page's event). After the
 * real-name check the withdraw page's name field shows the name the check passed with.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawFlowTest extends WithBackend {

    /** Each test starts the app again, and with it Koin. */
    @org.junit.After
    public void stopKoin() {
        // Logs out the profile the test logged in, so the next test's login starts clean.
        ProfilePresenter.getInstance().clear();
        // Stopping Koin lets the next test's startSdk start it again, since Koin refuses a second
        // start while one is running.
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Point amounts convert at 100 points per yuan: 1250 points show as 12.5, and 10 yuan cost
     * 1000 points.
     */
    @Test
    public void walletLeadsToAPreparedWithdraw() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        long uid = TestLogins.loginByPhone("13800138302").uid;
        assertTrue(uid > 0);
        // 1250 points must be credited before the point account loads, because its balance is read
        // once when it opens.
        FinanceHandlers.creditPoints(uid, 1250);
        // an account may take money out once certified (real name, face) with a nick (WithdrawErrorCodesTest)
        String[] session = TestLogins.peerLogin("13800138302");
        // Adding uid and sid to each post path makes the request act as the second session of the
        // same account.
        String as = "?uid=" + session[0] + "&sid=" + session[1];
        // Each step clears the next refusal: the id card lifts 20015, the face certification lifts
        // 30006, and the nick lifts 61000, so the order must stay as written.
        TestLogins.post("XIANGYUE_USER_ID_CARD_SUBMIT" + as, "{}");
        // The ticket's order_no must be passed to the check on the next line, or the face
        // certification is not completed.
        String ticket = TestLogins.post("XIANGYUE_TENCET_CERTTIFICATION_API_TICKET" + as, "{}").get("order_no").getAsString();
        TestLogins.post("XIANGYUE_TENCET_CERTTIFICATION_CHECK_CERT_INFO_V2" + as, "{\"order_no\":\"" + ticket + "\"}");
        TestLogins.post("XIANGYUE_CERT_VIDEO_SUBMIT" + as, "{}");
        TestLogins.post("XIANGYUE_USER_NICK" + as, "{\"nick\":\"Mei\"}");

        // This wallet is built without an Intent, so it gets no extras.
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.tv_wallet_withdraw).performClick();
        // peekNextStartedActivity does not consume the recorded start, so the wait can poll it;
        // getNextStartedActivity on the next line then takes it.
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MyCrystalAccountActivity.class.getName(), next.getComponent().getClassName());

        MyCrystalAccountActivity account = Robolectric.buildActivity(MyCrystalAccountActivity.class, next).setup().get();
        TextView balance = account.findViewById(R.id.tv_crystal_account_balance);
        RecyclerView goods = account.findViewById(R.id.recyclerView);
        // At least two laid-out rows are needed because the second row is clicked below, and
        // laid-out children can be fewer than the adapter's items.
        waitFor(() -> "1250".equals(balance.getText().toString()) && goods.getChildCount() > 1);
        assertEquals("1250", balance.getText().toString());
        // The item count comes from the adapter, so it counts all four goods whether or not each
        // row is laid out.
        assertEquals(4, goods.getAdapter().getItemCount());

        // the second goods: 10 yuan for 1000 points
        goods.getChildAt(1).findViewById(R.id.view_btn_bg).performClick();
        // The tapped goods prepares the withdraw, and the page start is recorded only after that,
        // so the test polls for it.
        waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
        Intent withdrawIntent = shadowOf(account).getNextStartedActivity();
        assertNotNull(withdrawIntent);
        assertEquals(WithdrawActivity.class.getName(), withdrawIntent.getComponent().getClassName());

        // Built from the account's Intent so it gets the amount extra the account set.
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, withdrawIntent).setup().get();
        TextView canTake = withdraw.findViewById(R.id.tv_withdraw_title_amount);
        // 12.5 is the 1250 credited points at 100 points a yuan, and it arrives asynchronously.
        waitFor(() -> "12.5".equals(canTake.getText().toString()));
        assertEquals("12.5", canTake.getText().toString());
        // The amount field is pre-filled with the 10 yuan of the tapped goods.
        assertEquals("10", ((EditText) withdraw.findViewById(R.id.et_withdraw_amount)).getText().toString());
        TextView cost = withdraw.findViewById(R.id.tv_withdraw_cost);
        // 10 yuan times 100 points gives the 1000-point cost.
        assertEquals("花费1000积分", cost.getText().toString());
    }

    @Test
    public void pointAccountAnswersEachRefusal() throws Exception {
        // Each refusal is answered by the point account, so each stage starts a new account page
        // through tapFirstGoods.
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        // An email login has no phone, which gives the first refusal, 30005.
        TestLogins.loginByEmail("crystal@example.org");
        long uid = ProfilePresenter.getInstance().getUser().uid;
        FinanceHandlers.creditPoints(uid, 1250);
        // Main has to be running for the final 61000 stage, which expects main to open the profile
        // card.
        TestLogins.openMain();

        // 30005: no phone: bind one, the account closes
        MyCrystalAccountActivity account = tapFirstGoods(app);
        // "请先绑定手机号" (bind a phone first) is the 30005 answer's toast.
        waitFor(() -> "请先绑定手机号".equals(TestLogins.latestToastText()));
        TestLogins.waitForStart(app, GSBindPhoneVMActivity.class);
        waitFor(account::isFinishing);
        // The model is driven directly instead of the bind page, and the code is requested before
        // binding.
        GSBindPhoneViewModel bind = new GSBindPhoneViewModel();
        bind.getCode("13900008131");
        // Binding uses UserHandlers.lastCode, the code the backend sent, so it must wait until the
        // code request has succeeded.
        waitFor(() -> Boolean.TRUE.equals(bind.getCodeLiveData().getValue()));
        bind.bindPhone("13900008131", UserHandlers.lastCode("13900008131"));
        waitFor(() -> Boolean.TRUE.equals(bind.getBindPhoneResultLiveData().getValue()));
        // A login with the newly bound phone reaches the same account, and its session posts the
        // certification steps below.
        String[] session = TestLogins.peerLogin("13900008131");
        String as = "?uid=" + session[0] + "&sid=" + session[1];

        // 20015: the tip's "去认证" opens the certification list, the account closes
        account = tapFirstGoods(app);
        // The 20015 answer is a TipsDialog, which may show after a later main-loop pass.
        waitFor(() -> TestLogins.shownDialog(TipsDialog.class) != null);
        TipsDialog tip = TestLogins.shownDialog(TipsDialog.class);
        assertEquals("为保证您的资金安全，请先完成用户认证", TestLogins.textIn(tip.findViewById(R.id.tvContent)));
        tip.findViewById(R.id.tvPositive).performClick();
        // The certification list receives fromWithdraw set to true.
        assertTrue(TestLogins.waitForStart(app, ActivityAuthentication.class).getBooleanExtra("fromWithdraw", false));
        waitFor(account::isFinishing);

        // 30006: no face check, and no id to check with: the real-name check page
        TestLogins.post("XIANGYUE_USER_ID_CARD_SUBMIT" + as, "{}");
        // The page returned here is not needed; this stage is checked only by its toast and the
        // real-name check page it opens.
        tapFirstGoods(app);
        // The point account's own 30006 text is "提现请先完成实名认证" (complete real-name certification
        // before withdrawing).
        waitFor(() -> "提现请先完成实名认证".equals(TestLogins.latestToastText()));
        TestLogins.waitForStart(app, CheckNameAndIdActivity.class);

        // 61000: certified, no nick: the account closes and main opens the profile card (scene 4)
        String ticket = TestLogins.post("XIANGYUE_TENCET_CERTTIFICATION_API_TICKET" + as, "{}").get("order_no").getAsString();
        TestLogins.post("XIANGYUE_TENCET_CERTTIFICATION_CHECK_CERT_INFO_V2" + as, "{\"order_no\":\"" + ticket + "\"}");
        TestLogins.post("XIANGYUE_CERT_VIDEO_SUBMIT" + as, "{}");
        // With certification complete and no nick, the next refusal is 61000.
        account = tapFirstGoods(app);
        waitFor(() -> "请先完善个人资料".equals(TestLogins.latestToastText()));
        waitFor(account::isFinishing);
        // The profile card is opened with scene "4".
        assertEquals("4", TestLogins.waitForStart(app, GuideCompleteCardActivity.class).getStringExtra("scene"));
    }

    @Test
    public void withdrawPageShowsTheNameOfTheRealNameCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        // The peer login comes first, so the nick and gender are set on the account before this
        // device logs in.
        String[] session = TestLogins.peerLogin("13800138304");
        String as = "?uid=" + session[0] + "&sid=" + session[1];
        // Here the nick and gender travel in the query string, and the body is empty.
        TestLogins.post("XIANGYUE_USER_NICK" + as + "&nick=Mei&gender=1", "{}");
        // The device logs in with the same phone, and its uid receives the credit.
        FinanceHandlers.creditPoints(TestLogins.loginByPhone("13800138304").uid, 1250);
        TestLogins.openMain();
        // Navigation goes by route path; openNext builds the next recorded start of the given
        // class.
        ARouter.getInstance().build("/user/check_name_and_id").navigation(app);
        CheckNameAndIdActivity check = TestLogins.openNext(app, CheckNameAndIdActivity.class).get();
        ((EditText) check.findViewById(R.id.et_name)).setText("张三");
        ((EditText) check.findViewById(R.id.et_idNo)).setText("110101199003070011");
        // Submitting the name and id finishes the check page; the wait below allows 100 ms per
        // poll.
        check.findViewById(R.id.faceVerifyMid).performClick();
        waitFor(check::isFinishing, Duration.ofMillis(100));
        // The face certification is completed separately through the peer session after the check.
        String ticket = TestLogins.post("XIANGYUE_TENCET_CERTTIFICATION_API_TICKET" + as, "{}").get("order_no").getAsString();
        TestLogins.post("XIANGYUE_TENCET_CERTTIFICATION_CHECK_CERT_INFO_V2" + as, "{\"order_no\":\"" + ticket + "\"}");
        TestLogins.post("XIANGYUE_CERT_VIDEO_SUBMIT" + as, "{}");

        tapFirstGoods(app);
        // tapFirstGoods only taps the goods, so the withdraw page opened by that tap is built
        // here.
        WithdrawActivity withdraw = TestLogins.openNext(app, WithdrawActivity.class).get();
        EditText name = withdraw.findViewById(R.id.et_name_amount);
        // The name field is filled asynchronously with the name the check was submitted with.
        waitFor(() -> "张三".equals(name.getText().toString()));
        assertEquals("张三", name.getText().toString());

        // the title bar's 提现记录 opens the withdraw records page
        TestLogins.goOnline(app);
        // The records page address is read from the web_url extra of the next recorded start.
        TestLogins.tap(withdraw.findViewById(R.id.tvRightText));
        assertEquals(SGConfig.H5.INSTANCE.getWITHDRAW_RECORD(), TestLogins.waitForStart(app).getStringExtra("web_url"));
    }

    @Test
    public void typedAmountIsPricedAgainstWhatMayBeTakenOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        long uid = TestLogins.loginByPhone("13800138305").uid;
        // 1605 points gives 16.05 yuan, just under the 16.06 typed below.
        FinanceHandlers.creditPoints(uid, 1605);
        String[] session = TestLogins.peerLogin("13800138305");
        String as = "?uid=" + session[0] + "&sid=" + session[1];
        TestLogins.post("XIANGYUE_USER_ID_CARD_SUBMIT" + as, "{}");
        String ticket = TestLogins.post("XIANGYUE_TENCET_CERTTIFICATION_API_TICKET" + as, "{}").get("order_no").getAsString();
        TestLogins.post("XIANGYUE_TENCET_CERTTIFICATION_CHECK_CERT_INFO_V2" + as, "{\"order_no\":\"" + ticket + "\"}");
        TestLogins.post("XIANGYUE_CERT_VIDEO_SUBMIT" + as, "{}");
        TestLogins.post("XIANGYUE_USER_NICK" + as, "{\"nick\":\"Mei\"}");

        Intent intent = new Intent(app, WithdrawActivity.class).putExtra("money", "10");
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        TextView canTake = withdraw.findViewById(R.id.tv_withdraw_title_amount);
        // The typed amounts are checked against the limit only after it has loaded.
        waitFor(() -> "16.05".equals(canTake.getText().toString()));
        EditText amount = withdraw.findViewById(R.id.et_withdraw_amount);
        TextView cost = withdraw.findViewById(R.id.tv_withdraw_cost);
        // a typed amount is priced at once
        amount.setText("5");
        // Setting the text updates the cost synchronously: 5 yuan times 100 points gives 500
        // points.
        assertEquals("花费500积分", cost.getText().toString());
        // 16.06 is one cent more than may be taken out (16.06 * 100 is 1605.99… as a double)
        amount.setText("16.06");
        // The tip shows because 16.06 exceeds the 16.05 limit.
        assertEquals(android.view.View.VISIBLE, withdraw.findViewById(R.id.tv_withdraw_tips).getVisibility());
    }

    /** The wallet's withdraw button opens the point account; its first goods (1 yuan) is tapped. */
    private static MyCrystalAccountActivity tapFirstGoods(Application app) throws InterruptedException {
        // A new wallet page is built on each call, so each stage starts from the wallet as a user
        // would.
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.tv_wallet_withdraw).performClick();
        MyCrystalAccountActivity account = TestLogins.openNext(app, MyCrystalAccountActivity.class).get();
        RecyclerView goods = account.findViewById(R.id.recyclerView);
        // The wait needs the adapter attached, all four goods loaded and at least one row laid out
        // before row 0 can be clicked.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 4 && goods.getChildCount() > 0);
        // Row 0 is the 1-yuan goods; the account page is returned so callers can wait for it to
        // finish.
        goods.getChildAt(0).findViewById(R.id.view_btn_bg).performClick();
        return account;
    }
}
