package com.garnevio.xiangyue.rmusercomponent.view.edit.myprop;

import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.garnevio.xiangyue.rmusercomponent.view.GSUserVMFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.user.profile.model.UserProfile;
import app.util.AppConfig;
import app.util.PrefsStore;
import stubs.backend.UserMoreHandlers;

/**
 * The Mine tab's props row (shown once microblogEnabled is stored; no code of the build stores it, so
 * the test does) opens my props (/user/my_prop): the yuanbao balance and the props held, from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPropActivityTest extends WithBackend {

    @Test
    public void propRowListsThePropsHeld() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        UserProfile me = TestLogins.loginByPhone("13800138353");
        UserMoreHandlers.grantProp(me.uid, 7, "加速卡", 2);
        UserMoreHandlers.grantYuanbao(me.uid, "任务奖励", 8, System.currentTimeMillis() / 1000);
        PrefsStore.Companion.put(AppConfig.ConfigValues.INSTANCE.getMicroblogEnabled(), true);

        MainActivity main = TestLogins.openMain().get();
        GSUserVMFragment mine = TestLogins.openTab(main, com.garnevio.xiangyue.R.id.tab_mine, GSUserVMFragment.class);
        assertEquals(View.VISIBLE, mine.requireView().findViewById(R.id.rl_user_prop).getVisibility());
        mine.requireView().findViewById(R.id.rl_user_prop).performClick();
        MyPropActivity page = TestLogins.openNext(app, MyPropActivity.class).get();
        RecyclerView list = page.findViewById(R.id.recycle_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        TestLogins.layOut(list);
        assertEquals("加速卡", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("x2", ((TextView) list.getChildAt(0).findViewById(R.id.tv_num)).getText().toString());
        TextView yuanbao = page.findViewById(R.id.tv_yuanbao);
        waitFor(() -> "8元宝".equals(yuanbao.getText().toString()));

        // the title row's back control shows where a finger can tap it (the list laid out alone above is put back in its place), and closes the page
        TestLogins.layOut(page.getWindow().getDecorView());
        TestLogins.tap(page.findViewById(R.id.include_iv_back));
        assertTrue(page.isFinishing());
    }
}
