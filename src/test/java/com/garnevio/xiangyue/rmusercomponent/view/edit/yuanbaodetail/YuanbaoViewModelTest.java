/*
 * Drives YuanbaoViewModel against the backend with one record dated last month and one dated now.
 * Its list emissions are collected with observeForever. The first emission comes without any
 * refresh call and holds only this month's record. refresh with last month's date then emits a
 * list holding only the other record.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit.yuanbaodetail;

import static org.junit.Assert.assertEquals;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import com.garnevio.xiangyue.repository.source.api.YuanBaoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import stubs.backend.UserMoreHandlers;
import app.user.profile.WithBackend;

/**
 * Yuanbao records (YuanbaoViewModel): the month chosen (this month at first) lists only that month's
 * records from the stand-in; choosing the previous month lists its own.
 */
@RunWith(RobolectricTestRunner.class)
public class YuanbaoViewModelTest extends WithBackend {

    @Test
    public void recordsAreListedByMonth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        UserProfile me = TestLogins.loginByPhone("13800138391");
        Calendar lastMonth = Calendar.getInstance();
        // Moving back one calendar month gives a date inside last month, whatever day it is now.
        lastMonth.add(Calendar.MONTH, -1);
        // The timestamp is in seconds, like the one granted on the next line.
        UserMoreHandlers.grantYuanbao(me.uid, "签到奖励", 3, lastMonth.getTimeInMillis() / 1000);
        UserMoreHandlers.grantYuanbao(me.uid, "任务奖励", 8, System.currentTimeMillis() / 1000);

        YuanbaoViewModel vm = new YuanbaoViewModel();
        List<List<YuanBaoItem>> lists = new ArrayList<>();
        vm.getList().observeForever(lists::add);
        // The view model loads on its own, so no refresh call comes before this wait.
        waitFor(() -> !lists.isEmpty());
        // Only the current-month record (8) is expected; the last-month record (3) is left out.
        assertEquals(1, lists.get(0).size());
        assertEquals("任务奖励", lists.get(0).get(0).getText());
        assertEquals(Integer.valueOf(8), lists.get(0).get(0).getNum());

        // Any Date inside the wanted month selects it; here that is the instant one month ago.
        vm.refresh(new Date(lastMonth.getTimeInMillis()));
        waitFor(() -> lists.size() > 1);
        // The latest emission again holds a single record, this time from last month.
        assertEquals(1, lists.get(lists.size() - 1).size());
        assertEquals("签到奖励", lists.get(lists.size() - 1).get(0).getText());
    }
}
