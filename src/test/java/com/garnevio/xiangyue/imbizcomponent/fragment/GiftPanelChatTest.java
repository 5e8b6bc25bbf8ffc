/*
 * Drives one chat page end to end against the stub backend and a local long-link server: two
 * accounts log in, the chat with the peer opens, and the gift panel is opened from the page's gift
 * button. The same panel flow runs twice, first at zero coins and then after a paid order. The
 * checks go through the client's views and adapters and through direct backend posts for wallets
 * and the peer's messages. The helpers `openPanel`, `firstGrid`, `giftRow` and `wallet` hold the
 * view lookups and queries that both rounds share.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment;

import static app.user.profile.TestLogins.latestToastText;
import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams;
import com.garnevio.xiangyue.finance.view.ImRechargeDialog;
import com.garnevio.xiangyue.imbizcomponent.ImChatActivity;
import com.garnevio.xiangyue.imbizcomponent.model.BaseImGiftImgModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.dalmelia.gift.GiftGridAdapter;
import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import longlink.LongLinkServer;
import stubs.backend.FinanceHandlers;
import stubs.backend.ImHandlers;
import app.user.profile.WithLink;

/**
 * A gift from the chat page (/im/chat): its gift button opens the panel with the gift walls and the coin
 * balance; sending with too few coins answers 40007 and opens the recharge dialog (unpaid); once coins are
 * there, sending takes the gift's coins, credits the peer and the gift row shows on the page and in the
 * peer's conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelChatTest extends WithLink {

    /**
     * Steps must run in this order: the refused send has to come before the purchase so the
     * zero-balance refusal can be seen.
     */
    @Test
    public void giftNeedsCoinsThenShowsForBothSides() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take any free port; the instance is kept in the inherited `link`
        // field.
        link = new LongLinkServer().start(0);
        TestLogins.startWithLink(app, link);
        // The IM stub handlers get the same server that the logged-in client joins below.
        ImHandlers.longLink = link;
        // The peer comes back as a pair: index 0 is its uid as a string and index 1 its sid, as
        // used for its wallet and messages below.
        String[] peer = TestLogins.peerLogin("13800138411");
        UserProfile me = TestLogins.loginByPhone("13800138412");
        TestLogins.joinLongLink(link, me.uid);
        long b = Long.parseLong(peer[0]);

        // Under Robolectric `start` only records the intent, so it is read back and the activity
        // is built and brought up with `setup()`.
        ImChatActivity.Companion.start(app, new ChatComeParams(b, 1, "B", "", 0), 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        ImChatActivity page = Robolectric.buildActivity(ImChatActivity.class, next).setup().get();
        ImChatFragment chat = page.fragment;

        // The first panel shows the zero balance, and its first grid page holds three gifts with
        // the rose first; that rose is what the send button sends.
        GiftPanelDialog panel = openPanel(chat);
        assertEquals("0", ((TextView) panel.findViewById(R.id.tv_balance)).getText().toString());
        GridView grid = firstGrid(panel);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("玫瑰", ((GiftGridAdapter) grid.getAdapter()).getItem(0).getName());

        // no coins: the server refuses (40007) and the recharge dialog opens, unpaid
        panel.findViewById(R.id.tv_send).performClick();
        // The send answers asynchronously, so the test polls until the recharge dialog is the
        // latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImRechargeDialog);
        assertEquals("金币不足，请充值", latestToastText());
        // The recharge dialog is closed without paying, and the wallet still reads 0 gold, so the
        // refused send took nothing.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(0, wallet(me.uid, me.sid).get("gold").getAsInt());

        // Orders product 1 for this account and marks the order paid on the finance stub, which
        // brings the balance to the 60 shown next.
        String order = post("PRE_PAY_ORDER_V2?uid=" + me.uid + "&sid=" + me.sid, "{\"product_id\":1}").get("order_id").getAsString();
        FinanceHandlers.markPaid(order);
        // Opened again, the panel reads the new balance of 60.
        panel = openPanel(chat);
        assertEquals("60", ((TextView) panel.findViewById(R.id.tv_balance)).getText().toString());
        // the send button, tapped where it shows
        TestLogins.tap(panel.findViewById(R.id.tv_send));
        // The gift row arrives asynchronously in the chat adapter, so the test waits for it before
        // reading its name.
        waitFor(() -> giftRow(chat) != null);
        assertEquals("玫瑰", giftRow(chat).getName());
        // 60 − 50 = 10 gold taken for the rose, while the peer's wallet gains 100 points.
        assertEquals(50, wallet(me.uid, me.sid).get("gold").getAsInt());
        assertEquals(100, wallet(b, peer[1]).get("point").getAsInt());
        // Reads the peer's first screen of its conversation with me, using the peer's uid and sid,
        // to check the gift reached the other side.
        JsonArray theirs = post("IMCENTER_MESSAGE_V2_FIRST_SCREEN?uid=" + b + "&sid=" + peer[1]
                + "&target_id=" + me.uid + "&conversation_type=1", "{}").getAsJsonArray("message_list");
        assertEquals(1, theirs.size());
        // The single message in the peer's view carries type 120 and the gift's name in its
        // content.
        assertEquals(120, theirs.get(0).getAsJsonObject().get("type").getAsInt());
        assertEquals("玫瑰", theirs.get(0).getAsJsonObject().getAsJsonObject("content").get("name").getAsString());
    }

    /**
     * Clicks the chat's gift button and waits until a gift panel is both the latest dialog and
     * showing, then returns it.
     */
    static GiftPanelDialog openPanel(ImChatFragment chat) throws InterruptedException {
        chat.requireView().findViewById(R.id.tv_gift).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftPanelDialog && ShadowDialog.getLatestDialog().isShowing());
        return (GiftPanelDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The first child of the gift frame holds the ViewPager. The pager must have an adapter with
     * at least one page, and its first child is returned as that page's GridView.
     */
    private static GridView firstGrid(GiftPanelDialog panel) {
        FrameLayout gifts = panel.findViewById(R.id.fl_gift);
        ViewPager pager = gifts.getChildAt(0).findViewById(R.id.viewpager);
        assertNotNull(pager.getAdapter());
        assertTrue(pager.getAdapter().getCount() > 0);
        return (GridView) pager.getChildAt(0);
    }

    /**
     * Scans the chat adapter's items and returns the first gift model, or null when none is there
     * yet, so it can serve as a wait condition.
     */
    private static BaseImGiftImgModel giftRow(ImChatFragment chat) {
        for (Object item : chat.adapter.getItems()) {
            if (item instanceof BaseImGiftImgModel) {
                return (BaseImGiftImgModel) item;
            }
        }
        return null;
    }

    /**
     * Posts the wallet query for the given uid and sid and returns the raw JSON, from which
     * callers read `gold` or `point`.
     */
    static JsonObject wallet(long uid, String sid) throws Exception {
        return post("XIANGYUE_FINANCE_WALLET_INFO_GET?uid=" + uid + "&sid=" + sid, "{}");
    }
}
