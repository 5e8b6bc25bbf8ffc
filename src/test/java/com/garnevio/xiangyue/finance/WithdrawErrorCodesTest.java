package com.garnevio.xiangyue.finance;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import stubs.backend.FinanceHandlers;
import app.user.profile.WithBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

/**
 * The withdraw page (/finance/withdraw, extra money) asks the backend to prepare the withdraw; the
 * stand-in refuses until the account may take money out, and the page answers each refusal: 20015 a
 * not-cancellable certification tip, 30006 the face-check message (then the sign-in page), 61000 the
 * complete-your-profile message and the page closes; once all is done the amount shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawErrorCodesTest extends WithBackend {

    @Test
    public void eachRefusalIsAnsweredUntilTheWithdrawIsPrepared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        String phone = "13800138311";
        long uid = TestLogins.loginByPhone(phone).uid;
        FeatureSwitches.appStarted = true;
        FinanceHandlers.creditPoints(uid, 1250);
        // the same account on a second session, to take the certification steps as their pages would
        String[] session = TestLogins.peerLogin(phone);
        assertEquals(String.valueOf(uid), session[0]);
        String as = "?uid=" + session[0] + "&sid=" + session[1];

        // 20015: no real-name certification yet
        WithdrawActivity page = open(app);
        waitFor(() -> dialogSaying(ShadowDialog.getLatestDialog(), "为保证您的资金安全，请先完成用户认证"));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(dialogSaying(tip, "为保证您的资金安全，请先完成用户认证"));
        assertTrue(tip.isShowing());
        assertTrue(!shadowOf(tip).isCancelable());

        // 30006: real name done, the face check not yet
        TestLogins.post("XIANGYUE_USER_ID_CARD_SUBMIT" + as, "{}");
        page = open(app);
        waitFor(() -> showedToast(app, "请先完成人脸认证"));
        assertTrue(showedToast(app, "请先完成人脸认证"));
        // then the real-name check page (/user/check_name_and_id)
        TestLogins.waitForStart(app, com.garnevio.xiangyue.rmusercomponent.view.edit.CheckNameAndIdActivity.class);

        // 61000: certified, but the profile has no nick
        JsonObject ticket = TestLogins.post("XIANGYUE_TENCET_CERTTIFICATION_API_TICKET" + as, "{}");
        TestLogins.post("XIANGYUE_TENCET_CERTTIFICATION_CHECK_CERT_INFO_V2" + as,
                "{\"order_no\":\"" + ticket.get("order_no").getAsString() + "\"}");
        TestLogins.post("XIANGYUE_CERT_VIDEO_SUBMIT" + as, "{}");
        WithdrawActivity incomplete = open(app);
        waitFor(incomplete::isFinishing);
        // (61000 alone closes the page at once, after its message)
        assertTrue(incomplete.isFinishing());

        // all done: the withdraw is prepared and the page shows what may be taken out
        TestLogins.post("XIANGYUE_USER_NICK" + as, "{\"nick\":\"Mei\"}");
        WithdrawActivity ready = open(app);
        TextView canTake = ready.findViewById(R.id.tv_withdraw_title_amount);
        waitFor(() -> "12.5".equals(canTake.getText().toString()));
        assertEquals("12.5", canTake.getText().toString());
    }

    private static WithdrawActivity open(Application app) {
        Intent intent = new Intent(app, WithdrawActivity.class).putExtra("money", "10");
        return Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
    }

    /** The app's toasts carry their text in a custom view (CommonToast). */
    private static boolean showedToast(Application app, String text) {
        for (android.widget.Toast toast : shadowOf(app).getShownToasts()) {
            if (toast.getView() != null && holds(toast.getView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean dialogSaying(Dialog dialog, String text) {
        return dialog != null && dialog.getWindow() != null && holds(dialog.getWindow().getDecorView(), text);
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (holds(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
