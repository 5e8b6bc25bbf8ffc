/*
 * Drives MainViewModel's batch greeting end to end against the test backend. A male peer with one
 * card and a certified female user are set up first. The viewmodel's four LiveData outputs are
 * each collected into a list, and every call's result is awaited by polling those lists. The order
 * matters: a cool-down query before any greeting must emit nothing, the greeting must be stored
 * before the next cool-down query can report seconds left, and the last list request must come
 * back on the cool-down output, not on the list or error output.
 */
package com.garnevio.xiangyue.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import com.garnevio.xiangyue.repository.source.api.GreetEntity;
import com.garnevio.xiangyue.repository.source.api.SubmitHomePickUpRequest;
import com.garnevio.xiangyue.rmbasecomponent.utils.CodeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import stubs.backend.HallHandlers;
import stubs.backend.UserMoreHandlers;
import app.user.profile.WithBackend;

/**
 * Female batch greeting (MainViewModel): the list offers the users of the other gender, a submit
 * greets them at the stand-in (after the anti-cheat token of the "batch_pickup_v2" scene), and
 * from then on the cool-down runs: the next-cycle query gives the seconds left, and a list asked
 * for during it answers 30003, which goes to the cool-down, not to the error.
 */
@RunWith(RobolectricTestRunner.class)
public class MainViewModelBatchGreetTest extends WithBackend {

    @Test
    public void listSubmitThenCoolDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        // peerLogin gives the uid at index 0 and the sid at index 1, which is how they are joined
        // into the query string below.
        String[] man = TestLogins.peerLogin("13800138321");
        TestLogins.post("USER_PROFILE_UPDATE?uid=" + man[0] + "&sid=" + man[1], "{\"gender\":1}");
        // This card is the only candidate expected in the woman's list, which is later checked to
        // hold exactly this uid.
        HallHandlers.addCard(Long.parseLong(man[0]), "Hao", 1, 30);
        UserProfile me = TestLogins.loginByPhone("13800138322");
        TestLogins.post("USER_PROFILE_UPDATE?uid=" + me.uid + "&sid=" + me.sid, "{\"gender\":2}");
        // the face certification the batch greeting asks for
        String ticket = TestLogins.post("XIANGYUE_TENCET_CERTTIFICATION_API_TICKET?uid=" + me.uid + "&sid=" + me.sid, "{}").get("order_no").getAsString();
        // The order_no returned by the ticket call is sent back here, which completes
        // certification before any greeting is attempted.
        TestLogins.post("XIANGYUE_TENCET_CERTTIFICATION_CHECK_CERT_INFO_V2?uid=" + me.uid + "&sid=" + me.sid, "{\"order_no\":\"" + ticket + "\"}");
        HallHandlers.addCard(me.uid, "Mei", 2, 25);

        MainViewModel vm = new MainViewModel();
        List<GreetEntity> lists = new ArrayList<>();
        List<Integer> coolDowns = new ArrayList<>();
        List<CodeException> errors = new ArrayList<>();
        List<SubmitHomePickUpRequest> sent = new ArrayList<>();
        // Each observer appends every emitted value, so the size of each list counts emissions;
        // observeForever needs no lifecycle owner.
        vm.getBatchSayHelloList().observeForever(lists::add);
        vm.getBatchSayHelloCd().observeForever(coolDowns::add);
        vm.getBatchSayHelloError().observeForever(errors::add);
        vm.getBatchSayHelloSuccess().observeForever(sent::add);

        vm.queryBatchSayHelloCD();
        vm.queryBatchSayHiList();
        waitFor(() -> !lists.isEmpty());
        // The cool-down query was sent before the list query, yet it had emitted nothing by the
        // time the list arrived.
        assertEquals("no cool-down before the first greeting", 0, coolDowns.size());
        assertEquals(1, lists.get(0).getCardList().size());
        assertEquals(Long.parseLong(man[0]), lists.get(0).getCardList().get(0).uid);

        // 7L must come back as the request's chat id and as the second element of the stored
        // greeting.
        vm.sendBatchSayHello(7L, 2);
        // The wait also ends on a failure, and the error list's text then becomes the assertion
        // message.
        waitFor(() -> !sent.isEmpty() || !errors.isEmpty());
        assertTrue(errors.toString(), errors.isEmpty());
        assertEquals(7L, sent.get(0).getChatId());
        assertNotNull(UserMoreHandlers.YD_TOKENS.get(me.uid).get("batch_pickup_v2"));
        // GREETINGS keeps, per sender, long pairs of target uid and then chat id.
        long[] greeting = UserMoreHandlers.GREETINGS.get(me.uid).get(0);
        assertEquals(Long.parseLong(man[0]), greeting[0]);
        assertEquals(7L, greeting[1]);

        vm.queryBatchSayHelloCD();
        waitFor(() -> !coolDowns.isEmpty());
        int left = coolDowns.get(0);
        // The window (1700, 1800] allows up to 100 seconds to pass after the greeting: 1800 and
        // 1750 pass, 1699 fails.
        assertTrue("cool-down of about half an hour: " + left, left > 1700 && left <= 1800);

        vm.queryBatchSayHiList();
        // A list asked for during the cool-down produces a second cool-down emission instead of a
        // list, so the list count stays at one.
        waitFor(() -> coolDowns.size() > 1);
        assertEquals(2, coolDowns.size());
        assertTrue(coolDowns.get(1) > 0);
        assertEquals("30003 is a cool-down, not an error", 0, errors.size());
        assertEquals(1, lists.size());
    }
}
