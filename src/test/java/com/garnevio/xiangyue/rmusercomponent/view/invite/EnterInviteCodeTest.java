package com.garnevio.xiangyue.rmusercomponent.view.invite;

import static org.junit.Assert.assertEquals;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnevio.xiangyue.checkUpdate.GSSettingVMActivity;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.rmusercomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;
import app.util.AppConfig;
import app.util.FeatureSwitches;
import app.user.profile.WithBackend;

/**
 * Invite code (/user/enter_invite_code), reached from the settings page's invite row: a user types
 * the inviter's code, the stand-in binds the inviter and the page shows them; the settings page then
 * reads the binding back and the row opens the page with the inviter shown.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterInviteCodeTest extends WithBackend {

    @Test
    public void bindsTheInviterByCodeAndShowsItAfterwards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        String[] inviter = TestLogins.peerLogin("13800138611");
        TestLogins.post("XIANGYUE_USER_NICK?uid=" + inviter[0] + "&sid=" + inviter[1] + "&nick=Lan", "{}");
        TestLogins.loginByPhone("13800138612");
        FeatureSwitches.appStarted = true;
        // the invite row is offered as the dynamic client switch stores it
        AppConfig.INSTANCE.put(AppConfig.keys.getMaleInviteCodeEntrance(), true);
        AppConfig.INSTANCE.put(AppConfig.keys.getFemaleInviteCodeEntrance(), true);

        Activity code = openInvitePageFromSettings(app);
        assertEquals(View.VISIBLE, code.findViewById(R.id.view_enter_code).getVisibility());
        ((EditText) code.findViewById(R.id.et_content)).setText(inviter[0]);
        code.findViewById(R.id.tvPositive).performClick();
        TextView shown = code.findViewById(R.id.tv_invite_uid);
        waitFor(() -> shown.getText().length() > 0);
        assertEquals("邀请人:Lan(UID:" + inviter[0] + ")", shown.getText().toString());
        assertEquals(View.VISIBLE, code.findViewById(R.id.view_invite_info).getVisibility());

        Activity again = openInvitePageFromSettings(app);
        assertEquals(View.GONE, again.findViewById(R.id.view_enter_code).getVisibility());
        assertEquals("我的邀请人:Lan", ((TextView) again.findViewById(R.id.tv_invite_name)).getText().toString());
        assertEquals("UID:" + inviter[0], ((TextView) again.findViewById(R.id.tv_invite_uid)).getText().toString());
    }

    /** Settings (SGJumpService.jumpToSetting), its invite row once the inviter query answered, the page it opens. */
    private static Activity openInvitePageFromSettings(Application app) throws InterruptedException {
        SGJumpService jumpService = KoinJavaComponent.get(SGJumpService.class);
        jumpService.jumpToSetting(app);
        Intent settingsIntent = waitForStart(app);
        assertEquals(GSSettingVMActivity.class.getName(), settingsIntent.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(GSSettingVMActivity.class, settingsIntent).setup().get();
        View row = settings.findViewById(com.garnevio.xiangyue.R.id.user_invite);
        // the row is titled once the inviter query has answered (and the inviter, if any, is held)
        TextView title = row.findViewById(com.garnevio.xiangyue.R.id.tv_title);
        waitFor(() -> "邀请码".contentEquals(title.getText()));
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Intent next = waitForStart(app);
        assertEquals(GSUserEnterInviteCodeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GSUserEnterInviteCodeActivity.class, next).setup().get();
    }
}
