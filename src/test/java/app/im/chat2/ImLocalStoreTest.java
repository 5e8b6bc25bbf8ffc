package app.im.chat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import app.db.chat.entity.ConversationEntity;
import app.db.chat.entity.MessageStatusEntity;
import app.im.conversation.ConversationDataUtils;
import app.im.model.MessageContent;
import im.model.Conversation;
import im.model.DefaultUserInfo;
import im.model.ImMessage;
import im.sdk.ImCenter;
import im.sdk.ImSdk;
import q.a.w.util.UniqueIdGenerator;
import tech.fenmeria.newimcomponent.db.ImDatabaseManager;

/**
 * The IM job on the device side: after ImSdk.init and a login, a text message of the user to a peer
 * is stored in the IM database, read back (database first) as the chat's first page, and the
 * conversation's unread count is summed and cleared when it is marked read; rebuilt from its last
 * message, the conversation shows that message recalled only when its status row says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class ImLocalStoreTest {

    @Test
    public void storedMessageIsLoadedBackAndUnreadCountIsCleared() throws Exception {
        ImSdk.getInstance().init(RuntimeEnvironment.getApplication());
        DefaultUserInfo me = new DefaultUserInfo();
        me.uid = 1001;
        me.nick = "me";
        ImSdk.getInstance().setUserInfo(me);
        long uid = ImCenter.getInstance().getUid();
        assertEquals(1001, uid);

        ImMessage msg = ConversationDataUtils.createTextMessage(ImMessage.class, "hello", 1, 1, 2002, 77);
        msg.isSender = true;
        assertNotNull(ImDatabaseManager.getInstance().saveChatMsg(msg).toBlocking().first());

        List<ImMessage> page = ImDatabaseManager.getInstance()
                .getMessagePage(ImMessage.class, uid, 2002, 1, 0).toBlocking().first();
        assertEquals(1, page.size());
        assertEquals("hello", page.get(0).content.content);
        assertEquals(77, page.get(0).sequenceId);

        Conversation<Object, Object> conversation = new Conversation<>();
        conversation.targetId = 2002;
        conversation.conversationType = 1;
        conversation.unreadCount = 3;
        conversation.versionId = 5;
        ImDatabaseManager.getInstance().getDao().insertConversation(ConversationDataUtils.toDbItem(conversation));
        assertEquals(3, (int) ImDatabaseManager.getInstance().getUnreadCount(uid).toBlocking().first());

        ImCenter.getInstance().chatManager.resetUnreadCount(2002, 1);
        waitFor(() -> ImDatabaseManager.getInstance().getDao().queryUnreadCount(uid) == 0);
        ConversationEntity stored = ImDatabaseManager.getInstance().getDao().queryConversation(uid, 2002, 1);
        assertEquals(0, stored.unreadCount);
        assertEquals(0, (int) ImDatabaseManager.getInstance().getUnreadCount(uid).toBlocking().first());

        // a newer message whose status row says it was not taken back: the conversation rebuilt
        // from it (as after deleting the newest message) does not show it as recalled
        ImMessage next = ConversationDataUtils.createTextMessage(ImMessage.class, "again", 1, 1, 2002, 78);
        next.messageId = 5001;
        next.createTime = msg.createTime + 1;
        assertNotNull(ImDatabaseManager.getInstance().saveChatMsg(next).toBlocking().first());
        MessageStatusEntity status = new MessageStatusEntity();
        status.hostUid = uid;
        status.messageId = 5001;
        status.targetId = 2002;
        status.conversationType = 1;
        ImDatabaseManager.getInstance().getDao().insertMessageStatuses(Collections.singletonList(status));
        Conversation<?, ?> rebuilt = ConversationDataUtils.buildConversationFromLastMessage(Conversation.class, 2002, 2002, 1);
        assertEquals(5001, rebuilt.lastMsgId);
        assertFalse(rebuilt.lastMsgRecalled);
    }

    @Test
    public void sequenceIdsKeepRisingAfterTheClockStepsBack() {
        // ids were issued a minute ahead of the clock (then set back by a time sync), the
        // sequence at 998
        UniqueIdGenerator.lastTimestamp = System.currentTimeMillis() + 60_000;
        UniqueIdGenerator.sequence = UniqueIdGenerator.MAX_SEQUENCE - 1;
        long lastIssued = UniqueIdGenerator.lastTimestamp * 1000L + UniqueIdGenerator.sequence;
        long first = UniqueIdGenerator.nextId();
        long second = UniqueIdGenerator.nextId();
        assertTrue(first > lastIssued);
        assertTrue(second > first);
    }
}
