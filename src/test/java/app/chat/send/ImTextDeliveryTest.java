package app.chat.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.peerLogin;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.im.base.ConversationListBean;
import app.im.sdk.callback.BatchCallback;
import app.media.LogoutHelper;
import app.user.profile.TestLogins;
import im.model.ImMessage;
import im.sdk.ImCenter;
import im.sdk.ImSdk;
import longlink.LongLinkServer;
import tech.fenmeria.newimcomponent.db.ImDatabaseManager;
import app.user.profile.WithLink;

/**
 * IM job 1 on one device with two accounts, against the backend and long-link stand-ins:
 * a phone login joins the user to IM and the long link; user A's text (sent the way the chat screen
 * sends it, ChatSenderWithBindCheck -> ImSdk) is stored in A's IM database with the server's id.
 * Then B logs in on the device and opens the chat with A; A (now on another device) sends again,
 * the server pushes it to B over the long link, and B's app fetches and stores both messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ImTextDeliveryTest extends WithLink {

    @Test
    public void textIsStoredBySenderAndDeliveredToPeerOverTheLongLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        // A logs in on this device: the user becomes the IM user and the long link logs in.
        long a = TestLogins.loginWithIm(link, "13900003331");
        assertEquals(a, ImCenter.getInstance().getUid());
        long b = Long.parseLong(peerLogin("13900003332")[0]);

        TestLogins.sendText(b, "hello B");
        waitFor(() -> ImDatabaseManager.getInstance().getMessagePage(ImMessage.class, a, b, 1, 0).toBlocking().first().size() == 1);
        List<ImMessage> mine = ImDatabaseManager.getInstance().getMessagePage(ImMessage.class, a, b, 1, 0).toBlocking().first();
        assertEquals(1, mine.size());
        assertEquals("hello B", mine.get(0).content.content);
        assertTrue(mine.get(0).messageId > 0);

        // B logs in on this device and opens the chat with A.
        LogoutHelper.logout(app);
        assertEquals(b, TestLogins.loginByPhone("13900003332").uid);
        waitFor(() -> link.isLoggedIn(b));
        AtomicBoolean delivered = new AtomicBoolean();
        ImSdk.getInstance().addMessageListener(a, 1, ConversationListBean.class, (BatchCallback<ConversationListBean>) list -> {
            for (ConversationListBean m : list) {
                if ("again".equals(m.content.content)) {
                    delivered.set(true);
                }
            }
        });

        // A, now on another device, sends again: the server pushes it to B's long link.
        String[] peerA = peerLogin("13900003331");
        TestLogins.peerSends(peerA, b, 1, "again", 42);

        waitFor(delivered::get);
        waitFor(() -> ImDatabaseManager.getInstance().getMessagePage(ImMessage.class, b, a, 1, 0).toBlocking().first().size() == 2);
        List<ImMessage> theirs = ImDatabaseManager.getInstance().getMessagePage(ImMessage.class, b, a, 1, 0).toBlocking().first();
        assertEquals(2, theirs.size());
        // oldest first: A's first text (the same server message id as in A's database), then the pushed one
        assertEquals(mine.get(0).messageId, theirs.get(0).messageId);
        assertEquals("again", theirs.get(1).content.content);
        assertTrue(theirs.get(1).targetId == a && !theirs.get(1).isSender);
    }
}
