/*
 * Drives the chat-price page end to end against a backend that the test starts and tearDown stops.
 * open() fires the jump service's chat-setting route, polls the main looper until a started intent
 * appears, and builds the activity from that intent. The test calls open() twice, so the second
 * page can only show the new price by loading it again, not by keeping it from the first page. The
 * picker is opened only after reflection shows that the page has stored its price tiers.
 */
package com.garnevio.xiangyue.checkUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.user.profile.TestLogins;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Chat prices (/setting/chat): the page shows the user's prices from the server; picking a text
 * price from the server's tiers saves it, and the page opened again shows the new price.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPriceSettingTest {

    @After
    public void tearDown() {
        // @After runs even when an assertion fails, so the backend started inside the test is
        // always stopped.
        TestLogins.stopBackend();
    }

    @Test
    public void pickedTextPriceIsSavedAndShownAgain() throws Exception {
        Application app = TestLogins.startBackend();
        TestLogins.loginByPhone("13800138991");

        GSChatSettingActivity page = open(app);
        TextView text = page.findViewById(R.id.tv_chat_setting_content);
        // The prices load asynchronously, so the text label is polled rather than read once.
        waitFor(() -> "10金币/条".equals(text.getText().toString()));
        assertEquals("100金币/分钟", ((TextView) page.findViewById(R.id.tv_chat_video_setting_content)).getText().toString());
        // the price tiers have arrived
        Field tiers = GSChatSettingActivity.class.getDeclaredField("clickPriceList");
        tiers.setAccessible(true);
        waitFor(() -> {
            try {
                // Polled until the activity has stored the tiers, so the picker opened below is
                // built after they arrived.
                return tiers.get(page) != null;
            } catch (IllegalAccessException e) {
                return false;
            }
        });

        page.findViewById(R.id.cl_chat_setting).performClick();
        // Draining the main looper runs the click's posted work, so the dialog exists before
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // the wheel rests on the first tier: 0 coins
        picker.findViewById(R.id.tv_finish).performClick();
        // The label switching to the first tier's value shows that tv_finish applied the pick.
        waitFor(() -> "0金币/条".equals(text.getText().toString()));

        // A fresh activity instance is built here, so the check below depends on the price being
        // loaded again.
        GSChatSettingActivity again = open(app);
        TextView shown = again.findViewById(R.id.tv_chat_setting_content);
        waitFor(() -> "0金币/条".equals(shown.getText().toString()));
    }

    private static GSChatSettingActivity open(Application app) throws InterruptedException {
        // The cast gives the null callback a type, which Java needs to pick the jumpToChatSetting
        // overload that takes a Function0.
        KoinJavaComponent.<SGJumpService>get(SGJumpService.class).jumpToChatSetting(app, (Function0<Unit>) null);
        Intent next = null;
        // Up to 400 rounds of idling and 50 ms sleeps, about 20 seconds; the loop exits as soon as
        // an intent has been started.
        for (int i = 0; i < 400 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("/setting/chat opened nothing", next);
        assertEquals(GSChatSettingActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, so the views exist and the page's first requests
        // have been issued when it is returned.
        return Robolectric.buildActivity(GSChatSettingActivity.class, next).setup().get();
    }
}
