/*
 * Seeds the IM database with conversations of chosen ages, triggers the settings page's clean
 * action, and checks which rows survive. Each test logs in and hands the uid to the IM SDK, so
 * ImCenter reports the owner id that the DAO's queries are keyed by. Conversations are stored
 * directly through the DAO, with updateTime set relative to the current clock. cleanSevenDays
 * opens settings through the jump service, polls for the started activity and taps the 7-day level
 * of the bottom dialog. Deletion is asynchronous, so each test first waits for the oldest row to
 * disappear before asserting on the rest.
 */
package com.garnevio.xiangyue.checkUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.im.conversation.ConversationDataUtils;
import app.ui.dialog.BottomActionDialog;
import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import im.model.Conversation;
import im.model.DefaultUserInfo;
import im.sdk.ImCenter;
import im.sdk.ImSdk;
import tech.fenmeria.newimcomponent.db.ImDatabaseManager;

/**
 * History purge in settings: "clean" offers 30, 15 or 7 days; choosing 7 days deletes the
 * conversations last updated more than seven days ago and keeps the newer ones.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryPurgeTest {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. The 1000L makes the product a long, so later
     * expressions such as now - 20 * DAY stay in long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @After
    public void tearDown() {
        TestLogins.stopBackend();
    }

    @Test
    public void sevenDaysDeletesOnlyOlderConversations() throws Exception {
        Application app = TestLogins.startBackend();
        UserProfile profile = TestLogins.loginByPhone("13800138941");
        // the login page hands the user to IM
        DefaultUserInfo me = new DefaultUserInfo();
        me.uid = profile.uid;
        // ImCenter's uid is read after setUserInfo, so the rows stored and the rows queried use
        // the same owner id.
        ImSdk.getInstance().setUserInfo(me);
        long uid = ImCenter.getInstance().getUid();
        long now = System.currentTimeMillis();
        // Ages of 20, 10 and 1 days fall on both sides of the 7-day cut: the first two are older
        // and must be deleted, the last must be kept.
        store(3001, now - 20 * DAY);
        store(3002, now - 10 * DAY);
        store(3003, now - DAY);

        cleanSevenDays(app);

        // Waiting on the 20-day row gives the purge time to finish; the 10-day row is then checked
        // without waiting, so it must already be gone.
        waitFor(() -> ImDatabaseManager.getInstance().getDao().queryConversation(uid, 3001, 1) == null);
        assertNull(ImDatabaseManager.getInstance().getDao().queryConversation(uid, 3002, 1));
        // A null row here would throw NullPointerException on targetId, so a wrongly deleted
        // recent conversation fails as an error rather than as an assertion.
        assertEquals(3003, ImDatabaseManager.getInstance().getDao().queryConversation(uid, 3003, 1).targetId);
    }

    @Test
    public void sevenDaysKeepsANewerConversationOfTheSameTargetButAnotherType() throws Exception {
        Application app = TestLogins.startBackend();
        UserProfile profile = TestLogins.loginByPhone("13800138942");
        DefaultUserInfo me = new DefaultUserInfo();
        me.uid = profile.uid;
        ImSdk.getInstance().setUserInfo(me);
        long uid = ImCenter.getInstance().getUid();
        long now = System.currentTimeMillis();
        // an old single chat and a current group chat that share the id 3004
        store(3004, 1, now - 20 * DAY);
        store(3004, 2, now - DAY);

        cleanSevenDays(app);

        waitFor(() -> ImDatabaseManager.getInstance().getDao().queryConversation(uid, 3004, 1) == null);
        assertNotNull(ImDatabaseManager.getInstance().getDao().queryConversation(uid, 3004, 2));
    }

    /** Settings' "clean", then its 7-day choice. */
    private static void cleanSevenDays(Application app) throws Exception {
        KoinJavaComponent.<SGJumpService>get(SGJumpService.class).jumpToSetting(app);
        Intent next = null;
        // Up to 400 rounds of idling the main looper and sleeping 50 ms, about 20 seconds in
        // total, until the settings activity has been started.
        for (int i = 0; i < 400 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(next);
        GSSettingVMActivity settings = Robolectric.buildActivity(GSSettingVMActivity.class, next).setup().get();
        settings.findViewById(R.id.click_clean).performClick();
        // Idling runs the click handler, so the bottom dialog exists by the time getLatestDialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog levels = ShadowDialog.getLatestDialog();
        assertTrue(levels instanceof BottomActionDialog);
        // the choice a user taps names its age
        assertEquals("清理7天前的聊天记录", TestLogins.textIn(levels.findViewById(R.id.tv_level2)));
        // The label is checked before the tap, so a change in the order of the levels fails here
        // before anything is deleted.
        levels.findViewById(R.id.tv_level2).performClick();
    }

    private static void store(long target, long updateTime) {
        // Defaults the type to 1, the type the tests' single-argument queries read back.
        store(target, 1, updateTime);
    }

    private static void store(long target, int type, long updateTime) {
        Conversation<Object, Object> conversation = new Conversation<>();
        conversation.targetId = target;
        conversation.conversationType = type;
        conversation.updateTime = updateTime;
        // Only target, type and updateTime are set; every other field keeps Conversation's
        // defaults when toDbItem turns it into the row the DAO inserts.
        ImDatabaseManager.getInstance().getDao().insertConversation(ConversationDataUtils.toDbItem(conversation));
    }
}
