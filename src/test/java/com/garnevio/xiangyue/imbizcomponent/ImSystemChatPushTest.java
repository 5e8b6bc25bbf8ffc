/*
 * Pushes a notice for the official account 1028 over a local long link and follows its tap. The
 * notification's id is the link's target id, 1028. Its saved content intent must resolve to the
 * app's scheme-filter activity, which is built from that intent and starts the system chat page.
 * That page's params carry the target id and the lastMsgType from the link's query, and the test
 * waits until its fragment is ready and added.
 */
package com.garnevio.xiangyue.imbizcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.loginWithLink;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitInRealTime;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams;
import com.garnevio.xiangyue.commoncomponent.scheme.SchemeFilterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;
import app.user.profile.WithLink;
import app.util.FeatureSwitches;
import longlink.LongLinkServer;

/**
 * The system chat (/im/system_chat) reached from a pushed notice of the official account (1028, a
 * system message): the notice is shown as a system notification, and its tap goes through the app's
 * link handling to the system chat page of that account, which opens its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSystemChatPushTest extends WithLink {

    @Test
    public void tappedSystemNoticeOpensTheSystemChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        long me = loginWithLink(link, "13800138941");
        FeatureSwitches.appStarted = true;
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        link.push(me, new JSONObject().put("taskid", "sys-1")
                .put("link_url", "xiangyue://app/im/chat?targetId=1028&conversationType=1&lastMsgType=123")
                .put("alert", new JSONObject().put("title", "系统消息").put("body", "欢迎加入")), false);
        waitInRealTime(() -> shadowOf(nm).getNotification(1028) != null);
        Notification shown = shadowOf(nm).getNotification(1028);
        // Robolectric does not fire the pending intent, so its shadow hands back the intent it
        // wraps.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SchemeFilterActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        // Building the filter activity runs its link handling, which starts the next page;
        // openNext picks that page up.
        Robolectric.buildActivity(SchemeFilterActivity.class, tap).setup();

        ImSystemChatActivity page = TestLogins.openNext(app, ImSystemChatActivity.class).get();
        ChatComeParams params = (ChatComeParams) page.getIntent().getSerializableExtra("chat_params");
        assertEquals(1028L, params.getTargetId());
        // 123 comes from the lastMsgType value in the pushed link's query.
        assertEquals(123, params.getLastMsgType());
        waitFor(page::getFragmentReady);
        assertTrue(page.fragment.isAdded());
    }
}
