/*
 * Logs in user A and peers B and C on the test backend, has B block A, then sends through a
 * ChatViewModel that uses ChatSenderWithBindCheck. Results arrive on three channels: message
 * events and send-status events observed forever, and TagPair posts on the EventBus that onTag
 * gathers. The first two sends go through the server. The later codes are passed straight to the
 * view model's send callback.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.latestToastText;

import android.app.Application;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.chat.send.ChatSenderWithBindCheck;
import app.env.EnvironmentFacade;
import app.im.base.ConversationListBean;
import app.user.profile.TestLogins;
import app.user.profile.model.TagPair;
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.TextContent;
import im.model.ImMessage;
import im.sdk.ImSdk;
import kotlin.Pair;
import stubs.backend.BackendServer;
import stubs.backend.UserHandlers;
import tech.fenmeria.newimcomponent.db.ImDatabaseManager;

/**
 * The chat view model's handling of send failures. From the server: a peer who blocked the user
 * (2000001) keeps the text locally, marked blocked, and reports it on sendStatusEvents only; a
 * required real-name check (20015) reports a failed message and asks for authentication without a
 * toast. The other codes as the send callback gets them: 100100 a notice, 61000 the profile guide,
 * 100101 authentication, 30005 phone binding; any other positive code shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class ChatViewModelSendFailureTest {

    /**
     * Filled by onTag. It is cleared between phases so that indices count from the start of the
     * next phase.
     */
    private final List<TagPair> tags = new ArrayList<>();

    /**
     * Receives posts only while the test is registered on the default EventBus, which happens
     * after ImSdk init; tearDown unregisters it.
     */
    @Subscribe
    public void onTag(TagPair pair) {
        tags.add(pair);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // needCert is static on the handlers, so it is reset here to keep later tests from finding
        // real-name checks required.
        UserHandlers.needCert = false;
        BackendServer.stop();
    }

    @Test
    public void failureCodesAreHandledByKind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.start(0);
        EnvironmentFacade.init(app);
        TestLogins.pointAtBackend(app);
        ImSdk.getInstance().init(app);
        EventBus.getDefault().register(this);
        long a = TestLogins.loginByPhone("13900006661").uid;
        // Element 0 is the peer's uid and element 1 its session id, used to build requests as that
        // peer.
        String[] b = TestLogins.peerLogin("13900006662");
        String[] c = TestLogins.peerLogin("13900006663");
        // B blocks A on the server before anything is sent, which makes the first send come back
        // blocked.
        TestLogins.post("XIANGYUE_USER_RELATION_BLOCK?uid=" + b[0] + "&sid=" + b[1] + "&target_uid=" + a + "&type=1", "{}");

        ChatViewModel vm = new ChatViewModel();
        vm.setMessageSender(new ChatSenderWithBindCheck());
        List<Pair<Integer, ConversationListBean>> events = new ArrayList<>();
        List<Pair<Integer, ConversationListBean>> statuses = new ArrayList<>();
        // observeForever needs no lifecycle owner. These lists grow with every emission and are
        // never cleared.
        vm.getMessageEvents().observeForever(events::add);
        vm.getSendStatusEvents().observeForever(statuses::add);

        // blocked by the peer: kept, marked, not reported as a failure
        TextContent text = new TextContent();
        text.content = "are you there";
        vm.sendTextMessage(text, new ChatComeParams(Long.parseLong(b[0]), 1, "B", "", 0));
        waitFor(() -> !statuses.isEmpty());
        assertEquals(1, (int) statuses.get(0).getFirst());
        ConversationListBean blocked = statuses.get(0).getSecond();
        assertEquals(0, blocked.status);
        assertTrue(((TextContent) blocked.content).isPeerBlack);
        // The blocked send may emit message events, but none may have first value 0, the value the
        // needCert phase waits for.
        for (Pair<Integer, ConversationListBean> e : events) {
            assertTrue(e.getFirst() != 0);
        }
        // the local store keeps it, marked sent
        waitFor(() -> storedPage(a, b[0]).size() == 1 && storedPage(a, b[0]).get(0).status == 0);
        List<ImMessage> stored = storedPage(a, b[0]);
        assertEquals(1, stored.size());
        assertEquals(0, stored.get(0).status);

        // real-name certification required: a failed message and NEED_AUTHENTICATION, no toast
        UserHandlers.needCert = true;
        TextContent second = new TextContent();
        second.content = "hello C";
        vm.sendTextMessage(second, new ChatComeParams(Long.parseLong(c[0]), 1, "C", "", 0));
        // Waits for the first message event with first value 0. The blocked send produced none, so
        // this one comes from the send to C.
        waitFor(() -> events.stream().anyMatch(e -> e.getFirst() == 0));
        assertEquals(1, tags.size());
        assertEquals("NEED_AUTHENTICATION", tags.get(0).tag);
        assertNull(latestToastText());

        // the other codes, as the send callback receives them
        ConversationListBean msg = events.get(events.size() - 1).getSecond();
        // The bean from the latest message event is reused only as the target argument. Tags are
        // cleared so the next indices start at 0.
        tags.clear();
        vm.getSendCallback().onMessageFailure(100100, "金币不足", msg);
        // Drains the main looper so work posted by the callback runs before getNoticeEvents is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // For 100100 the notice LiveData becomes 1, and separately the server's message is shown
        // as a toast.
        assertEquals(1, vm.getNoticeEvents().getValue());
        waitFor(() -> "金币不足".equals(latestToastText()));
        vm.getSendCallback().onMessageFailure(61000, "请完善资料", msg);
        vm.getSendCallback().onMessageFailure(100101, "请先实名", msg);
        vm.getSendCallback().onMessageFailure(30005, "请绑定手机", msg);
        // The negative code adds no tag. The final toast check shows it does not replace the 30005
        // message with "timeout" either.
        vm.getSendCallback().onMessageFailure(-1000, "timeout", msg);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, tags.size());
        assertEquals("guide_complete_information", tags.get(0).tag);
        assertEquals("3", tags.get(0).extraString);
        assertEquals("NEED_AUTHENTICATION", tags.get(1).tag);
        assertEquals("NEED_BIND_PHONE", tags.get(2).tag);
        waitFor(() -> "请绑定手机".equals(latestToastText()));
    }

    /**
     * Reads the first page of stored messages between uid and peer, parsing peer as a long and
     * blocking on the first emission of the RxJava query.
     */
    private static List<ImMessage> storedPage(long uid, String peer) {
        return ImDatabaseManager.getInstance().getMessagePage(ImMessage.class, uid, Long.parseLong(peer), 1, 0).toBlocking().first();
    }
}
