/*
 * Records how many new-conversation and property listeners the IM SDK's conversation manager holds
 * once the main page is up. It then opens the un-replied list, runs it through pause, resume,
 * pause, stop and destroy, and checks that both counts are back to where they were. The extra
 * resume means a listener registered on each resume would leave one more behind.
 */
package com.garnevio.xiangyue.imbizcomponent.activity;

import static org.junit.Assert.assertEquals;
import static com.garnevio.xiangyue.imbizcomponent.activity.UnRepeatListActivityTest.openList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.im.chat2.ConversationManager;
import app.user.profile.TestLogins;
import app.user.profile.WithLink;
import im.sdk.ImCenter;
import longlink.LongLinkServer;
import stubs.backend.ImHandlers;

/** The un-replied list, resumed again and then closed, leaves no conversation listener with the IM SDK. */
@RunWith(RobolectricTestRunner.class)
public class UnRepeatListFragmentTest extends WithLink {

    @Test
    public void closedListLeavesNoConversationListener() throws Exception {
        link = new LongLinkServer().start(0);
        ImHandlers.longLink = link;
        TestLogins.loginWithLink(link, "13800138321");
        controller = TestLogins.openMain();
        ConversationManager conversations = ImCenter.getInstance().chatManager;
        // The counts are taken after the main page opens, so its own listeners belong to the
        // baseline and are not charged to the list.
        int added = conversations.newConversationListeners.size();
        int property = conversations.propertyListeners.size();

        ActivityController<UnRepeatListActivity> page = openList(RuntimeEnvironment.getApplication());
        page.pause().resume().pause().stop().destroy();
        assertEquals(added, conversations.newConversationListeners.size());
        assertEquals(property, conversations.propertyListeners.size());
    }
}
