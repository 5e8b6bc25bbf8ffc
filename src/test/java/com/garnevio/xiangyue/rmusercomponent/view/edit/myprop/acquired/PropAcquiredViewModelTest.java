/*
 * Drives PropAcquiredViewModel directly against the backend after granting the user two props.
 * Every emission of the list and of the use status is collected with observeForever. The test
 * refreshes, uses one prop, then refreshes again, so each step waits for a new emission before it
 * asserts.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit.myprop.acquired;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import com.garnevio.xiangyue.repository.source.api.PropItem;
import com.garnevio.xiangyue.repository.source.api.UsePropResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.upload.bridge.ResState;
import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import stubs.backend.UserMoreHandlers;
import app.user.profile.WithBackend;

/**
 * Props (PropAcquiredViewModel, the acquired-props list): the props the user holds come from the
 * stand-in; using one answers with its tip, and the refreshed list holds one fewer.
 */
@RunWith(RobolectricTestRunner.class)
public class PropAcquiredViewModelTest extends WithBackend {

    @Test
    public void listThenUseAProp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        UserProfile me = TestLogins.loginByPhone("13800138361");
        // Grants prop 11 with a count of 2 and prop 12 with a count of 1, so the first list should
        // hold two entries.
        UserMoreHandlers.grantProp(me.uid, 11, "加速卡", 2);
        UserMoreHandlers.grantProp(me.uid, 12, "隐身卡", 1);

        PropAcquiredViewModel vm = new PropAcquiredViewModel();
        List<List<PropItem>> lists = new ArrayList<>();
        List<ResState<UsePropResult>> uses = new ArrayList<>();
        // observeForever needs no lifecycle owner and records every emission in order.
        vm.getList().observeForever(lists::add);
        vm.getUsePropStatus().observeForever(uses::add);
        vm.refresh();
        waitFor(() -> !lists.isEmpty());
        assertEquals(2, lists.get(0).size());
        assertEquals("加速卡", lists.get(0).get(0).getName());
        // The count is compared as an Integer because getNum returns a boxed value.
        assertEquals(Integer.valueOf(2), lists.get(0).get(0).getNum());

        // Using prop 11 should take its count from 2 down to 1.
        vm.usePropId(11);
        // Earlier states can arrive before the result, so the test waits for the last state to be
        // finished.
        waitFor(() -> !uses.isEmpty() && uses.get(uses.size() - 1).isFinished());
        ResState<UsePropResult> used = uses.get(uses.size() - 1);
        // The error message becomes the failure text, which shows the backend's reason if the use
        // failed.
        assertTrue(String.valueOf(used.getErrorMessage()), used.isSuccess());
        assertEquals("已使用加速卡", used.getData().getTip());

        vm.refresh();
        waitFor(() -> lists.size() > 1);
        // This is the second emission after refresh; the first entry's count is 2 - 1 = 1.
        assertEquals(Integer.valueOf(1), lists.get(lists.size() - 1).get(0).getNum());
    }
}
