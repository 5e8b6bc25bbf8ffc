package com.garnevio.xiangyue.imbizcomponent.fragment;

import static app.user.profile.TestLogins.latestToastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The gift panel's rules: eight gifts a page with a dot per page, the first gift chosen with its intimacy
 * shown, newly unlocked gifts put in at their index (past the end: appended), a click choosing by the
 * gift's place in the whole list, the tab choosing the wall sent with, and no wall: a prompt and no send.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelRulesTest {

    private final List<Object[]> sent = new ArrayList<>();

    @After
    public void stopKoin() {
        // each test starts the app again (RmApplication starts Koin)
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void pagesSelectionNewGiftsAndTabs() {
        GSGiftAPIModel.WallResponse walls = new GSGiftAPIModel.WallResponse();
        walls.setWall_list(Arrays.asList(wall(1, 3, "default", 10, 100), wall(2, 5, "gold", 2, 200)));
        GSGiftAPIModel.GiftWallCheckResponse unlocked = new GSGiftAPIModel.GiftWallCheckResponse();
        GSGiftAPIModel.NewWallGifts news = new GSGiftAPIModel.NewWallGifts();
        news.setGift_wall_id(1);
        news.setGifts(Arrays.asList(gift(900, 1), gift(901, 50)));
        unlocked.setList(Arrays.asList(news));
        GiftPanelDialog panel = open(walls, unlocked);

        // 10 + 2 new gifts: two pages; the first gift is chosen and its intimacy shown (exp 15 → 1.5)
        ViewPager pager = ((FrameLayout) panel.findViewById(R.id.fl_gift)).getChildAt(0).findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) pager.getRootView().findViewById(R.id.ll_dot)).getChildCount());
        assertEquals("亲密度+1.5°C", ((TextView) panel.findViewById(R.id.tv_intimacy)).getText().toString());
        GridView first = grid(pager, 8);
        assertEquals(900L, ((GSGiftAPIModel.GiftsResponse) first.getAdapter().getItem(1)).getId());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        GridView second = grid(pager, 4);
        assertEquals(901L, ((GSGiftAPIModel.GiftsResponse) second.getAdapter().getItem(3)).getId());

        // a click on the second page's first gift (index 8 of the whole list) chooses it alone
        second.performItemClick(second, 0, second.getAdapter().getItemId(0));
        panel.findViewById(R.id.tv_send).performClick();
        assertEquals(1, sent.size());
        assertEquals(107L, ((GSGiftAPIModel.GiftsResponse) sent.get(0)[0]).getId());
        assertEquals(1L, sent.get(0)[1]);
        assertEquals(3, sent.get(0)[2]);

        // the second tab sends from its own wall
        panel = open(walls, unlocked);
        RecyclerView tabs = panel.findViewById(R.id.tab_recycle);
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1000, 100);
        tabs.getChildAt(1).findViewById(R.id.infoContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        panel.findViewById(R.id.tv_send).performClick();
        assertEquals(2, sent.size());
        assertEquals(200L, ((GSGiftAPIModel.GiftsResponse) sent.get(1)[0]).getId());
        assertEquals(2L, sent.get(1)[1]);
        assertEquals(5, sent.get(1)[2]);
    }

    @Test
    public void noWallMeansAPromptAndNoSend() {
        GiftPanelDialog panel = open(new GSGiftAPIModel.WallResponse(), new GSGiftAPIModel.GiftWallCheckResponse());
        panel.findViewById(R.id.tv_send).performClick();
        assertTrue(sent.isEmpty());
        assertTrue(panel.isShowing());
        assertEquals("请选择礼物", latestToastText());
    }

    private GiftPanelDialog open(GSGiftAPIModel.WallResponse walls, GSGiftAPIModel.GiftWallCheckResponse unlocked) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GiftPanelDialog panel = new GiftPanelDialog(activity, walls, unlocked, 60,
                (gift, wallId, buzType) -> {
                    sent.add(new Object[]{gift, wallId, buzType});
                    return null;
                }, () -> null, new ArrayList<>());
        panel.show();
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    /** The page of the pager whose grid holds count gifts. */
    private static GridView grid(ViewPager pager, int count) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            if (grid.getAdapter().getCount() == count) {
                return grid;
            }
        }
        throw new AssertionError("no page of " + count + " gifts");
    }

    private static GSGiftAPIModel.WallItem wall(long id, int buzType, String code, int gifts, long firstId) {
        List<GSGiftAPIModel.GiftsResponse> list = new ArrayList<>();
        for (int i = 0; i < gifts; i++) {
            list.add(gift(firstId + i, 0));
        }
        return new GSGiftAPIModel.WallItem(id, buzType, "wall" + id, code, list);
    }

    private static GSGiftAPIModel.GiftsResponse gift(long id, int index) {
        GSGiftAPIModel.GiftsResponse g = new GSGiftAPIModel.GiftsResponse();
        g.setId(id);
        g.setName("gift" + id);
        g.setExp(15);
        g.setIndex(index);
        return g;
    }
}
