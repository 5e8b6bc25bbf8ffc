/*
 * Logs a peer in by phone and the tested user in by email on the test backend, then calls
 * ChatSenderWithBindCheck directly twice with the same text. Tags are collected through onTag. The
 * server's first-screen message list, read as the peer, shows whether anything was delivered.
 * Between the two sends the bind-phone view model requests a code and binds with the code the
 * backend issued, which turns isPhoneBound true.
 */
package app.chat.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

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
import java.util.concurrent.atomic.AtomicReference;

import app.env.EnvironmentFacade;
import app.im.base.ConversationListBean;
import app.im.sdk.callback.MessageCallback;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.model.TagPair;
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams;
import com.garnevio.xiangyue.gslogincomponent.view.GSBindPhoneViewModel;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.TextContent;
import im.sdk.ImSdk;
import stubs.backend.BackendServer;
import stubs.backend.UserHandlers;

/**
 * Sending rule (ChatSenderWithBindCheck): a user signed up by email (no phone bound) sends nothing and the app is
 * told NEED_BIND_PHONE; once the phone is bound through the bind-phone screen's view model, the
 * same text goes out and the server holds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class BindPhoneBeforeSendTest {

    /**
     * Only the tag strings are kept. The list is cleared before the second send so that send can
     * be checked to raise none.
     */
    private final List<String> tags = new ArrayList<>();

    @Subscribe
    public void onTag(TagPair pair) {
        tags.add(pair.tag);
    }

    @After
    public void tearDown() {
        // Unregisters from the global EventBus so a later test's posts do not reach this instance.
        EventBus.getDefault().unregister(this);
        BackendServer.stop();
    }

    @Test
    public void userWithoutPhoneMustBindItBeforeSending() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.start(0);
        EnvironmentFacade.init(app);
        TestLogins.pointAtBackend(app);
        ImSdk.getInstance().init(app);
        EventBus.getDefault().register(this);
        // Element 0 is the peer's uid and element 1 its session id, used below to read the
        // conversation as the peer.
        String[] peer = TestLogins.peerLogin("13900005552");
        long b = Long.parseLong(peer[0]);

        // signed up by email: no phone bound
        TestLogins.loginByEmail("lan@example.org");
        assertTrue(ProfilePresenter.getInstance().isLogin());
        assertFalse(ProfilePresenter.getInstance().isPhoneBound());

        AtomicReference<ConversationListBean> saved = new AtomicReference<>();
        TextContent text = new TextContent();
        text.content = "hi there";
        ChatComeParams chat = new ChatComeParams(b, 1, "B", "", 0);
        ChatSenderWithBindCheck sender = new ChatSenderWithBindCheck();
        // The callback fails the test on any failure callback, so the blocked send must stay
        // silent rather than report a failure. It must also not call onSaved.
        sender.onTextMessage(text, null, ProfilePresenter.getInstance().getUser(), chat, callback(saved));
        waitFor(() -> tags.contains("NEED_BIND_PHONE"));
        // The tag alone does not prove that nothing is saved afterwards, so the test waits 300 ms
        // and drains the main looper before checking that onSaved never ran.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, saved.get());
        // The server holds nothing: the peer's first screen of this conversation has an empty
        // message_list.
        assertEquals(0, TestLogins.post("IMCENTER_MESSAGE_V2_FIRST_SCREEN?uid=" + peer[0] + "&sid=" + peer[1]
                + "&target_id=" + ProfilePresenter.getInstance().getUser().uid + "&conversation_type=1", "{}")
                .getAsJsonArray("message_list").size());

        // the bind-phone screen: code, then bind
        GSBindPhoneViewModel bind = new GSBindPhoneViewModel();
        // Requests a code for the number. getCodeLiveData turning true signals that the code was
        // issued.
        bind.getCode("13900005551");
        waitFor(() -> Boolean.TRUE.equals(bind.getCodeLiveData().getValue()));
        // UserHandlers.lastCode reads the last code the test backend issued for this number, in
        // place of the SMS a user would receive.
        bind.bindPhone("13900005551", UserHandlers.lastCode("13900005551"));
        waitFor(() -> Boolean.TRUE.equals(bind.getBindPhoneResultLiveData().getValue()));
        // After binding, the presenter reports the phone as bound, so the same sender now passes
        // its phone check.
        assertTrue(ProfilePresenter.getInstance().isPhoneBound());

        tags.clear();
        // Same text, chat and sender object as the first attempt. The new callback writes into the
        // same holder, which is still null.
        sender.onTextMessage(text, null, ProfilePresenter.getInstance().getUser(), chat, callback(saved));
        waitFor(() -> saved.get() != null);
        assertTrue(tags.isEmpty());
        // Read as the peer, the first entry's content.content is the text that was sent.
        assertEquals("hi there", TestLogins.post("IMCENTER_MESSAGE_V2_FIRST_SCREEN?uid=" + peer[0] + "&sid=" + peer[1]
                + "&target_id=" + ProfilePresenter.getInstance().getUser().uid + "&conversation_type=1", "{}")
                .getAsJsonArray("message_list").get(0).getAsJsonObject().getAsJsonObject("content").get("content").getAsString());
    }

    /**
     * Builds a send callback that stores the bean from onSaved, ignores onSent, and fails the test
     * on onMessageFailure with the code and description.
     */
    private static MessageCallback<ConversationListBean> callback(AtomicReference<ConversationListBean> into) {
        return new MessageCallback<ConversationListBean>() {
            @Override
            public void onSaved(ConversationListBean target) {
                into.set(target);
            }

            @Override
            public void onSent(ConversationListBean target) {
            }

            @Override
            public void onMessageFailure(int code, String desc, ConversationListBean target) {
                fail("send failed: " + code + " " + desc);
            }
        };
    }
}
