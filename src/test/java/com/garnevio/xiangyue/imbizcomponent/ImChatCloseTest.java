package com.garnevio.xiangyue.imbizcomponent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.user.profile.WithLink;
import im.sdk.ImCenter;
import longlink.LongLinkServer;

/** A closed one-to-one chat takes its new-message listener off the IM SDK, so the page is not kept and fed after it is gone. */
@RunWith(RobolectricTestRunner.class)
public class ImChatCloseTest extends WithLink {

    @Test
    public void closedChatLetsGoOfItsListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        String[] peer = ImChatActivityTest.logInWithPeer(app, link);
        ActivityController<ImChatActivity> page = ImChatActivityTest.open(app, Long.parseLong(peer[0]));
        assertNotNull(ImCenter.getInstance().sessionManager.newMsgListener);
        page.pause().stop().destroy();
        assertNull(ImCenter.getInstance().sessionManager.newMsgListener);
    }
}
