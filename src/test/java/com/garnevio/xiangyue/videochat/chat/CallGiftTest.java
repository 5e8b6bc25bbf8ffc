package com.garnevio.xiangyue.videochat.chat;

import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.textIn;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.garnevio.xiangyue.imbizcomponent.fragment.GiftPanelDialog;
import com.garnevio.xiangyue.videochat.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.opensource.svgaplayer.SVGAImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import stubs.backend.FinanceHandlers;
import stubs.backend.ImHandlers;

/**
 * Gifts during a connected call: the call page's gift button opens the gift panel; a gift sent takes its
 * coins, shows in the call's gift rows and plays its effect, and the peer's conversation holds it as a call
 * gift (126); a gift the peer sends in the call reaches this page over the long link, shows in its rows
 * and plays its effect.
 */
@RunWith(RobolectricTestRunner.class)
public class CallGiftTest extends CallScreenSetup {

    @Test
    public void giftsGoBothWaysDuringACall() throws Exception {
        ImHandlers.longLink = link;
        String sid = ProfilePresenter.getInstance().getCurrentUserProfile().sid;
        FinanceHandlers.markPaid(post("PRE_PAY_ORDER_V2?uid=" + me + "&sid=" + sid, "{\"product_id\":1}").get("order_id").getAsString());
        MixVideoChatActivity screen = connectedCall();
        String callId = screen.videoChatParams.getCallId();
        View button = screen.findViewById(R.id.tv_gift);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        TestLogins.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftPanelDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        ViewGroup rows = screen.findViewById(R.id.gift_items);
        TestLogins.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("玫瑰", textIn(rows.getChildAt(0)));
        // its effect is fetched and played once, then cleared
        SVGAImageView effect = screen.findViewById(R.id.svga_gift);
        TestLogins.waitFor(() -> effect.getVisibility() == View.VISIBLE && effect.isAnimating());
        TestLogins.waitFor(() -> effect.getVisibility() == View.GONE, Duration.ofMillis(100));
        assertEquals(50, post("XIANGYUE_FINANCE_WALLET_INFO_GET?uid=" + me + "&sid=" + sid, "{}").get("gold").getAsInt());
        JsonArray theirs = post("IMCENTER_MESSAGE_V2_FIRST_SCREEN?uid=" + peer[0] + "&sid=" + peer[1]
                + "&target_id=" + me + "&conversation_type=1", "{}").getAsJsonArray("message_list");
        assertEquals(126, theirs.get(0).getAsJsonObject().get("type").getAsInt());

        // the peer sends one back from its device in the same call
        FinanceHandlers.markPaid(post("PRE_PAY_ORDER_V2?uid=" + peer[0] + "&sid=" + peer[1], "{\"product_id\":2}")
                .get("order_id").getAsString());
        JsonObject gift = new JsonObject();
        gift.addProperty("gift_id", 102);
        gift.addProperty("uid", Long.parseLong(peer[0]));
        gift.addProperty("peer_uid", me);
        gift.addProperty("gift_wall_id", 1);
        gift.addProperty("call_id", callId);
        post("XIANGYUE_SEND_GIFT_BUZ_SEND?uid=" + peer[0] + "&sid=" + peer[1], gift.toString());
        TestLogins.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("爱心", textIn(rows.getChildAt(1)));
        TestLogins.waitFor(() -> effect.getVisibility() == View.VISIBLE && effect.isAnimating());
        TestLogins.waitFor(() -> effect.getVisibility() == View.GONE, Duration.ofMillis(100));
    }
}
