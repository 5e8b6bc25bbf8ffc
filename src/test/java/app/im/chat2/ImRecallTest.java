package app.im.chat2;

import static app.user.profile.TestLogins.peerLogin;
import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitInRealTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.im.base.ConversationListBean;
import app.im.sdk.callback.PagedListCallback;
import app.im.sdk.callback.ProfileCallback;
import app.im.sdk.callback.SendCallback;
import app.user.profile.TestLogins;
import app.user.profile.WithLink;
import im.message.model.MessageReference;
import im.message.model.ReadReceiptMessage;
import im.message.model.TargetMessage;
import im.model.ImMessage;
import im.model.MessageRecord;
import im.sdk.ImSdk;
import longlink.LongLinkServer;
import tech.fenmeria.newimcomponent.db.ImDatabaseManager;

/**
 * IM job 1, recall and delete, through the SDK's entry after the app's start and an IM login (no chat row
 * offers them): with the chat open as the chat screen opens it, the user's sent text is recalled; the server
 * tells the user's app over the long link (msg_status), the app syncs the statuses and its stored row reads
 * recalled, as does the peer's copy. Deleting it then takes the row out of the user's store and view only.
 */
@RunWith(RobolectricTestRunner.class)
public class ImRecallTest extends WithLink {

    @Test
    public void sentTextIsRecalledForBothSidesAndDeletedForTheUserOnly() throws Exception {
        link = new LongLinkServer().start(0);
        long me = TestLogins.loginWithIm(link, "13800139201");
        String[] peer = peerLogin("13800139202");
        long b = Long.parseLong(peer[0]);
        ImSdk sdk = ImSdk.getInstance();

        // the chat with B opened as ImChatFragment opens it
        sdk.addMessageListener(b, 1, ConversationListBean.class, list -> { });
        TargetMessage chat = new TargetMessage();
        chat.targetId = b;
        chat.conversationType = 1;
        AtomicBoolean opened = new AtomicBoolean();
        sdk.subscribeMessages(chat, ConversationListBean.class, new PagedListCallback<ConversationListBean>() {
            @Override
            public void onListLoaded(List<ConversationListBean> data, boolean moreData) {
                opened.set(true);
            }

            @Override
            public void onError(int code, String desc) {
                opened.set(true);
            }
        });
        waitFor(opened::get);

        ConversationListBean sent = TestLogins.sendText(b, "说错了");
        long msgId = sent.messageId;

        MessageReference recall = new MessageReference();
        recall.messageId = msgId;
        recall.targetId = b;
        recall.conversationType = 1;
        AtomicReference<MessageRecord> record = new AtomicReference<>();
        sdk.queryGroupInfo(recall, new ProfileCallback() {
            @Override
            public void onProfileLoaded(MessageRecord r) {
                record.set(r);
            }

            @Override
            public void onError(int code, String desc) {
                fail("recall failed: " + code + " " + desc);
            }
        });
        waitFor(() -> record.get() != null);
        assertEquals(msgId, record.get().messageId);
        assertEquals(1, record.get().recallStatus);

        waitInRealTime(() -> stored(me, b).size() == 1 && stored(me, b).get(0).recallStatus == 1);
        // the synced status is kept under this chat, so the next sync asks only for newer ones
        waitInRealTime(() -> ImDatabaseManager.getInstance().getMaxStatusVersion(me, b, 1) > 0);
        JsonArray theirs = post("IMCENTER_MESSAGE_V2_FIRST_SCREEN?uid=" + peer[0] + "&sid=" + peer[1],
                "{\"target_id\":" + me + ",\"conversation_type\":1}").getAsJsonArray("message_list");
        assertEquals(msgId, theirs.get(0).getAsJsonObject().get("msg_id").getAsLong());
        assertEquals(1, theirs.get(0).getAsJsonObject().get("recall_status").getAsInt());

        ReadReceiptMessage delete = new ReadReceiptMessage();
        delete.targetId = b;
        delete.conversationType = 1;
        delete.messageId = msgId;
        delete.sequenceId = sent.sequenceId;
        AtomicBoolean deleted = new AtomicBoolean();
        sdk.sendMessage(delete, new SendCallback() {
            @Override
            public void onSuccess() {
                deleted.set(true);
            }

            @Override
            public void onError(int code, String desc) {
                fail("delete failed: " + code + " " + desc);
            }
        });
        waitFor(deleted::get);
        assertEquals(0, stored(me, b).size());
        assertEquals(1, post("IMCENTER_MESSAGE_V2_FIRST_SCREEN?uid=" + peer[0] + "&sid=" + peer[1],
                "{\"target_id\":" + me + ",\"conversation_type\":1}").getAsJsonArray("message_list").size());
    }

    private static List<ImMessage> stored(long me, long b) {
        return ImDatabaseManager.getInstance().getMessagePage(ImMessage.class, me, b, 1, 0).toBlocking().first();
    }
}
