/*
 * Builds the explanation JSON that the test backend's finance handler returns (a title plus an
 * array of title/content items), logs in, and opens RechargeActivity through Robolectric. Once the
 * recharge levels are shown, it advances the main looper's clock, clicks the gift-coin title, and
 * inspects the dialog found by shownDialog. The static state it changes is reset once after all
 * tests in the class.
 */
package app.config.image;

import static app.user.profile.TestLogins.shownDialog;
import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.finance.R;
import com.garnevio.xiangyue.finance.RechargeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.util.FeatureSwitches;
import stubs.backend.FinanceHandlers;

/**
 * The recharge page's gift-coin title opens the explanation the server gives with the recharge levels:
 * its title and one row per item.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCoinExplainDialogTest extends WithBackend {

    /**
     * Both fields are static, so they are restored here rather than left set for later tests.
     */
    @AfterClass
    public static void reset() {
        FeatureSwitches.appStarted = false;
        FinanceHandlers.GIFT_COIN_EXPLAIN = null;
    }

    @Test
    public void giftCoinTitleOpensTheServersExplanation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        TestLogins.loginByPhone("13800138977");
        JsonObject item = new JsonObject();
        item.addProperty("title", "赠送规则");
        item.addProperty("content", "充值后赠送的金币可用于聊天");
        JsonArray content = new JsonArray();
        content.add(item);
        JsonObject explain = new JsonObject();
        explain.addProperty("title", "赠送金币说明");
        explain.add("content", content);
        // Set before the activity is built, so the backend's reply already carries this
        // explanation when the page loads.
        FinanceHandlers.GIFT_COIN_EXPLAIN = explain;

        FeatureSwitches.appStarted = true; // what SplashActivity sets once the app has started
        // setup() drives the activity through create, start, post-create, resume and visible.
        RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ViewGroup levels = page.findViewById(R.id.rechargeItemContainer);
        // Waits until the container holds four level views, the point at which the backend's reply
        // has been applied.
        waitFor(() -> levels.getChildCount() == 4);
        // the title's clicks are throttled from the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.tvGiveAwayTitle).performClick();
        waitFor(() -> shownDialog(GiftCoinExplainDialog.class) != null);
        GiftCoinExplainDialog dialog = shownDialog(GiftCoinExplainDialog.class);
        assertNotNull(dialog);

        assertEquals("赠送金币说明", ((TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString());
        RecyclerView rows = dialog.findViewById(R.id.rvDialogContent);
        // Forces measure and layout so the RecyclerView creates its row holders;
        // findViewHolderForAdapterPosition depends on that.
        TestLogins.layOut(rows);
        // One adapter row per content item, and the explanation has one item.
        assertEquals(1, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        assertEquals("赠送规则", ((TextView) row.itemView.findViewById(R.id.tvGiveAwayCoinTitle)).getText().toString());
        assertEquals("充值后赠送的金币可用于聊天", ((TextView) row.itemView.findViewById(R.id.tvGiveAwayCoinContent)).getText().toString());
    }
}
