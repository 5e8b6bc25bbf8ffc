/*
 * Grants the user a yuanbao record for now and opens my props directly. The test waits for the
 * balance text, then clicks it and takes over the records page with openNext. The page's only row
 * should show that record's text and signed amount.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit.yuanbaodetail;

import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.rmusercomponent.R;
import com.garnevio.xiangyue.rmusercomponent.view.edit.myprop.MyPropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.user.profile.model.UserProfile;
import stubs.backend.UserMoreHandlers;

/**
 * My props' yuanbao balance opens the yuanbao records (/user/yuanbao_detail): this month's records
 * from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class YuanbaoDetailActivityTest extends WithBackend {

    @Test
    public void balanceOpensThisMonthsRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        UserProfile me = TestLogins.loginByPhone("13800138354");
        // The timestamp is in seconds (milliseconds divided by 1000) and falls in the current
        // month, which the records page lists.
        UserMoreHandlers.grantYuanbao(me.uid, "签到奖励", 5, System.currentTimeMillis() / 1000);

        // The activity is built directly here and not reached through the Mine tab.
        MyPropActivity props = Robolectric.buildActivity(MyPropActivity.class).setup().get();
        TextView balance = props.findViewById(R.id.tv_yuanbao);
        // The balance loads asynchronously, so the click waits until "5元宝" is shown.
        waitFor(() -> "5元宝".equals(balance.getText().toString()));
        balance.performClick();
        YuanbaoDetailActivity page = TestLogins.openNext(app, YuanbaoDetailActivity.class).get();
        RecyclerView list = page.findViewById(R.id.recycle_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Laying out the list gives it child views, so getChildAt(0) is not null.
        TestLogins.layOut(list);
        assertEquals("签到奖励", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The amount is shown with a leading plus sign on the granted 5.
        assertEquals("+5元宝", ((TextView) list.getChildAt(0).findViewById(R.id.num)).getText().toString());
    }
}
