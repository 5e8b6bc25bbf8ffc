package com.garnevio.xiangyue.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.latestToastText;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnevio.xiangyue.RmApplication;
import com.garnevio.xiangyue.rmusercomponent.view.edit.FaceVerifyDemoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.DoubleButtonDialog;
import app.ui.dialog.VerificationCodeDialog;
import app.ui.dialog.VerificationCodeView;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.util.AppConfig;
import stubs.backend.BackendServer;

/**
 * The recharge page's code check (the verification-code dialog): when main's start got a dynamic
 * switch whose warn_func_val names a verify_code, paying a level first asks for the code drawn in the
 * dialog; a wrong code keeps it open with its error shown and nothing paid, the drawn code closes it
 * and, as the switch also names a re_cert, the face check (/user/real_person_auth, cannotFinish 2)
 * opens before any payment.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeVerificationCodeTest extends WithBackend {

    @Test
    public void payingAsksForTheDrawnCodeFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((RmApplication) app).initSdk(true);
        TestLogins.pointAtBackend(app);
        TestLogins.loginByPhone("13800138933");
        JsonObject warn = new JsonObject();
        warn.addProperty("verify_code", "1");
        warn.addProperty("re_cert", "1");
        BackendServer.DYNAMIC_SWITCHES.add("warn_func_val", warn);
        String key = AppConfig.ConfigValues.INSTANCE.getHasOpenVerificationCode();

        TestLogins.openMain();
        // a new user agrees to the privacy terms first; main goes on to fetch the switch
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DoubleButtonDialog && ShadowDialog.getLatestDialog().isShowing());
        ((DoubleButtonDialog) ShadowDialog.getLatestDialog()).getPositiveView().performClick();
        waitFor(() -> AppConfig.INSTANCE.getValue(key, false));

        ARouter.getInstance().build("/finance/recharge").navigation(app);
        RechargeActivity page = TestLogins.openNext(app, RechargeActivity.class).get();
        ViewGroup levels = page.findViewById(R.id.rechargeItemContainer);
        waitFor(() -> levels.getChildCount() == 4);
        page.findViewById(R.id.tvDoRecharge).performClick();
        waitFor(() -> TestLogins.shownDialog(VerificationCodeDialog.class) != null);
        VerificationCodeDialog dialog = TestLogins.shownDialog(VerificationCodeDialog.class);
        assertEquals("为了您的资金安全，请输入验证码", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        String drawn = ((VerificationCodeView) dialog.findViewById(R.id.code_view)).getVerificationCode();
        EditText edit = dialog.findViewById(R.id.tv_edit);
        edit.setText(drawn.equals("0000") ? "1111" : "0000");
        dialog.findViewById(R.id.tv_positive).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_error).getVisibility());
        assertTrue(dialog.isShowing());
        assertNotEquals("取消支付", latestToastText());

        // a wrong entry drew a new code; the button takes one click a second, so it is clicked until taken
        edit.setText(((VerificationCodeView) dialog.findViewById(R.id.code_view)).getVerificationCode());
        View confirm = dialog.findViewById(R.id.tv_positive);
        waitFor(() -> {
            confirm.performClick();
            return !dialog.isShowing();
        });
        Intent face = TestLogins.waitForStart(app, FaceVerifyDemoActivity.class);
        assertEquals(2, face.getIntExtra("cannotFinish", 0));
        assertNotEquals("取消支付", latestToastText());
    }
}
