/*
 * Logs user A in with IM over a local link and sends peer B two messages: a generated PNG through
 * ChatSenderWithBindCheck, then a small AMR file through ImSdk.registerFileListener. Each send
 * waits for its onSaved before the next step. It then checks A's stored page, the files the
 * backend received, and B's first screen. Next, a third user posts 35 texts to A, and A's chat
 * with that user is paged through subscribeMessages and loadMessages. The saved and paged helpers
 * turn SDK callbacks into fills of a reference or a list.
 */
package app.im.chat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static app.user.profile.TestLogins.peerLogin;
import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.chat.send.ChatSenderWithBindCheck;
import app.im.base.ConversationListBean;
import app.im.model.VoiceContent;
import app.im.model.ImageContent;
import app.im.sdk.callback.MessageCallback;
import app.im.sdk.callback.PagedListCallback;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams;
import im.message.model.MediaReceiverMessage;
import im.message.model.TargetMessage;
import im.model.ImMessage;
import im.sdk.ImSdk;
import longlink.LongLinkServer;
import stubs.backend.BackendServer;
import stubs.backend.CommonHandlers;
import tech.fenmeria.newimcomponent.db.ImDatabaseManager;
import app.user.profile.WithLink;

/**
 * IM job 1 at the SDK level: a picture (the chat's file path, ChatSenderWithBindCheck) and a voice
 * message (ImSdk) go to a peer: each file is uploaded, the message sent with the uploaded url, stored
 * with the server's id, and held in the peer's view. Then the chat's history: the first screen comes
 * from the network (30 of 35), the next page reads the database first and, being short, the network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
// real image decoding: the sender checks the picture's type and size
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImMediaHistoryTest extends WithLink {

    @Test
    public void pictureAndVoiceAreUploadedSentAndStoredThenHistoryPagesFromDbAndNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        long a = TestLogins.loginWithIm(link, "13900004441");
        String[] peer = peerLogin("13900004442");
        long b = Long.parseLong(peer[0]);

        // a picture from the gallery, sent the way the chat's photo picker sends it
        File picture = new File(app.getCacheDir(), "photo.png");
        // 40 by 30 pixels, so the stored width and height can later be matched against exact
        // numbers.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG ignores the quality value, but a real encoded image is needed because the sender
            // decodes the file to check it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<ConversationListBean> pictureSent = new AtomicReference<>();
        new ChatSenderWithBindCheck().onStringMessage("file://" + picture.getAbsolutePath(), null,
                ProfilePresenter.getInstance().getUser(), new ChatComeParams(b, 1, "B", "", 0), saved(pictureSent));
        // Waiting for the picture's onSaved before sending the voice fixes their order, which the
        // rising message ids are checked against later.
        waitFor(() -> pictureSent.get() != null);

        // a recording, sent as a voice message
        File voice = new File(app.getCacheDir(), "rec.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            // Ten bytes: the six-byte "#!AMR\n" header and four payload bytes. The backend's copy
            // is later checked for that length.
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3, 4});
        }
        AtomicReference<ConversationListBean> voiceSent = new AtomicReference<>();
        MediaReceiverMessage voiceMessage = new MediaReceiverMessage.MediaReceiverMessageBuilder()
                .fileUri("file://" + voice.getAbsolutePath()).duration(3.5)
                .senderInfo(a, "A", "").receiverInfo(b, "B", "").build();
        ImSdk.getInstance().registerFileListener(voiceMessage, ConversationListBean.class, saved(voiceSent));
        waitFor(() -> voiceSent.get() != null);

        // stored by the sender with the server's ids and the uploaded urls
        waitFor(() -> ImDatabaseManager.getInstance().getMessagePage(ImMessage.class, a, b, 1, 0).toBlocking().first().size() == 2);
        List<ImMessage> mine = ImDatabaseManager.getInstance().getMessagePage(ImMessage.class, a, b, 1, 0).toBlocking().first();
        assertEquals(2, mine.size());
        ImageContent image = (ImageContent) mine.get(0).content;
        assertEquals(2, mine.get(0).contentType);
        assertEquals(40, image.width);
        assertEquals(30, image.height);
        VoiceContent audio = (VoiceContent) mine.get(1).content;
        assertEquals(3, mine.get(1).contentType);
        assertEquals(3.5, audio.duration, 0.001);
        // Both ids are above zero and the voice's is higher than the picture's, matching the order
        // of sending.
        assertTrue(mine.get(0).messageId > 0 && mine.get(1).messageId > mine.get(0).messageId);
        // The uploaded url ends in the name the backend keeps the file under. That name is the key
        // into CommonHandlers.FILES.
        String imageName = image.content.substring(image.content.lastIndexOf('/') + 1);
        assertTrue(image.content, image.content.startsWith(BackendServer.baseUrl() + "/files/"));
        // A length equal to the PNG written above shows the upload carried the whole file.
        assertEquals(picture.length(), CommonHandlers.FILES.get(imageName).length);
        String audioName = audio.content.substring(audio.content.lastIndexOf('/') + 1);
        assertTrue(audio.content, audioName.endsWith(".amr"));
        // 10 is the length of the AMR bytes written above.
        assertEquals(10, CommonHandlers.FILES.get(audioName).length);

        // the peer's view at the server holds both, as received
        JsonArray theirs = post("IMCENTER_MESSAGE_V2_FIRST_SCREEN?uid=" + peer[0] + "&sid=" + peer[1]
                + "&target_id=" + a + "&conversation_type=1", "{}").getAsJsonArray("message_list");
        // B's first screen lists the newest first: the voice at index 0, then the picture.
        assertEquals(2, theirs.size());
        assertEquals(3, theirs.get(0).getAsJsonObject().get("type").getAsInt());
        assertEquals(audio.content, theirs.get(0).getAsJsonObject().getAsJsonObject("content").get("content").getAsString());
        assertEquals(image.content, theirs.get(1).getAsJsonObject().getAsJsonObject("content").get("content").getAsString());

        // history: a third user sent A 35 texts while A was away
        String[] third = peerLogin("13900004443");
        long c = Long.parseLong(third[0]);
        // seq_id runs from 1 to 35 and the texts from m0 to m34, so m0 is the oldest.
        for (int i = 0; i < 35; i++) {
            post("IMCENTER_MESSAGE_V2_SEND?uid=" + third[0] + "&sid=" + third[1],
                    "{\"target_id\":" + a + ",\"conversation_type\":1,\"seq_id\":" + (i + 1) + ",\"type\":1,\"content\":{\"content\":\"m" + i + "\"}}");
        }
        TargetMessage chat = new TargetMessage();
        chat.targetId = c;
        chat.conversationType = 1;
        List<ConversationListBean> firstScreen = new ArrayList<>();
        ImSdk.getInstance().subscribeMessages(chat, ConversationListBean.class, paged(firstScreen));
        waitFor(() -> !firstScreen.isEmpty());
        // The first screen takes 30 of the 35, leaving five older messages for the next page.
        assertEquals(30, firstScreen.size());
        List<ConversationListBean> older = new ArrayList<>();
        ImSdk.getInstance().loadMessages(chat, ConversationListBean.class, paged(older));
        waitFor(() -> !older.isEmpty());
        List<String> texts = new ArrayList<>();
        for (ConversationListBean m : older) {
            texts.add(m.content.content);
        }
        // The next page must hold exactly the five oldest texts, m0 to m4. Their order within the
        // page is not checked.
        assertEquals(5, older.size());
        assertTrue(texts.toString(), texts.containsAll(List.of("m0", "m1", "m2", "m3", "m4")));
        // All 35 ids are now in the database for A and C: the 30 of the first screen plus the 5
        // loaded afterwards.
        assertEquals(35, ImDatabaseManager.getInstance().getDao().queryMessageIdsSince(a, c, 1, 0).size());
    }

    /**
     * Builds a callback that records the stored message. onSent is left empty because the test
     * waits only on onSaved, and onMessageFailure throws an AssertionError carrying the code and
     * text.
     */
    private static MessageCallback<ConversationListBean> saved(AtomicReference<ConversationListBean> into) {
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

    /**
     * Builds a callback that adds each loaded page's items to the given list. moreData is ignored,
     * and onError throws an AssertionError carrying the code and message.
     */
    private static PagedListCallback<ConversationListBean> paged(List<ConversationListBean> into) {
        return new PagedListCallback<ConversationListBean>() {
            @Override
            public void onListLoaded(List<ConversationListBean> data, boolean moreData) {
                into.addAll(data);
            }

            @Override
            public void onError(int code, String message) {
                fail("load failed: " + code + " " + message);
            }
        };
    }
}
