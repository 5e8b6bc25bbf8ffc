package com.garnevio.xiangyue.rmusercomponent.view.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.garnevio.xiangyue.rmusercomponent.view.GSUserVMFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.user.profile.TestLogins;
import app.user.profile.WithBackend;

/**
 * Edit profile (/user/edit_userinfo_page) from the Mine tab's edit row: the page shows the user's
 * profile from the stand-in, keeps the declaration within 40 characters, takes a new nick from the
 * nick page, saves at the stand-in on "complete"; opened again, it shows the saved values.
 */
@RunWith(RobolectricTestRunner.class)
public class GSUserEditVMActivityTest extends WithBackend {

    @Test
    public void editsNickAndDeclarationAndReadsThemBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        String phone = "13800138621";
        String[] before = TestLogins.peerLogin(phone);
        TestLogins.post("XIANGYUE_USER_NICK?uid=" + before[0] + "&sid=" + before[1] + "&nick=Bo&gender=1", "{}");
        TestLogins.loginByPhone(phone);
        MainActivity main = TestLogins.openMain().get();

        GSUserEditVMActivity edit = openEditorFromMineTab(app, main);
        TextView nick = edit.findViewById(R.id.user_nick).findViewById(R.id.tv_content);
        waitFor(() -> "Bo".contentEquals(nick.getText()));
        assertEquals("Bo", nick.getText().toString());

        EditText declaration = edit.findViewById(R.id.et_jiaoyouxuanyan_content);
        declaration.setText("爱旅行");
        declaration.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");
        assertEquals("over 40 characters the text goes back", "爱旅行", declaration.getText().toString());
        declaration.setText("爱旅行的程序员");
        assertEquals("7/40", ((TextView) edit.findViewById(R.id.tv_max_count)).getText().toString());

        edit.findViewById(R.id.user_nick).performClick();
        Intent nickIntent = waitForStart(app);
        assertEquals(GSUserNameEditVMActivity.class.getName(), nickIntent.getComponent().getClassName());
        GSUserNameEditVMActivity nickPage = Robolectric.buildActivity(GSUserNameEditVMActivity.class, nickIntent).setup().get();
        ((EditText) nickPage.findViewById(R.id.et_nick)).setText("Bobo");
        nickPage.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(nickPage).getResultCode());
        shadowOf(edit).receiveResult(nickIntent, Activity.RESULT_OK, shadowOf(nickPage).getResultIntent());
        assertEquals("Bobo", nick.getText().toString());

        edit.findViewById(R.id.tv_complete).performClick();
        waitFor(edit::isFinishing);
        assertTrue("the page closes once the stand-in stored the profile", edit.isFinishing());

        GSUserEditVMActivity again = openEditorFromMineTab(app, main);
        TextView savedNick = again.findViewById(R.id.user_nick).findViewById(R.id.tv_content);
        EditText savedDeclaration = again.findViewById(R.id.et_jiaoyouxuanyan_content);
        waitFor(() -> "Bobo".contentEquals(savedNick.getText()));
        assertEquals("Bobo", savedNick.getText().toString());
        assertEquals("爱旅行的程序员", savedDeclaration.getText().toString());
    }

    /** The Mine tab's edit row (user_tv_edit) and the page it opens through ARouter. */
    private static GSUserEditVMActivity openEditorFromMineTab(Application app, MainActivity main) throws InterruptedException {
        Fragment mine = TestLogins.openTab(main, com.garnevio.xiangyue.R.id.tab_mine, GSUserVMFragment.class);
        assertNotNull(mine);
        View editRow = mine.requireView().findViewById(R.id.user_tv_edit);
        editRow.performClick();
        Intent next = waitForStart(app);
        assertEquals(GSUserEditVMActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<GSUserEditVMActivity> page = Robolectric.buildActivity(GSUserEditVMActivity.class, next);
        return page.setup().get();
    }
}
