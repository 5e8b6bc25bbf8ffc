/*
 * Tests the hall's cards on Robolectric against the backend stub. bothGreetedCardsRead2 records
 * one greeting on the server through a second session and one in the local database, then loads
 * the normal or popularity feed and reads each card's operate value. The video test opens
 * MainActivity, asks the adapter to play, finds the card's HallPlayerView and feeds it a ready
 * state. Cards added to HallHandlers.CARDS are shared across tests, and the video test removes its
 * card afterwards.
 */
package com.garnevio.xiangyue.hallcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.RmApplication;
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;
import com.garnevio.xiangyue.commoncomponent.widget.video.HallPlayerView;
import com.garnevio.xiangyue.hallcomponent.adapter.NewHallAdapter;
import com.garnevio.xiangyue.repository.source.api.HallItemModel;
import com.garnevio.xiangyue.repository.source.api.RspFeedEntity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import stubs.backend.BackendServer;
import stubs.backend.HallHandlers;

/**
 * The hall's cards: the feeds mark the users greeted here or on another device, and a card's
 * video shows once the shared player has it ready.
 */
@RunWith(RobolectricTestRunner.class)
public class HallCardsTest extends WithBackend {

    /** Each test starts the app again, and with it Koin. */
    @After
    public void stopKoin() {
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void theFeedMarksTheCardsGreetedHereAndElsewhere() throws Exception {
        // The arguments are the login phone, the uid greeted on this device, the uid greeted on
        // another device, and whether to use the popularity feed.
        bothGreetedCardsRead2("13800138303", 900021, 900022, false);
    }

    @Test
    public void thePopularityFeedMarksTheCardsGreetedHereAndElsewhere() throws Exception {
        bothGreetedCardsRead2("13800138304", 900023, 900024, true);
    }

    @Test
    public void aCardsVideoShowsOnceItsPlayerIsReady() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((RmApplication) app).initSdk(true);
        TestLogins.pointAtBackend(app);
        TestLogins.loginByPhone("13800138305");
        // This replaces the login's stored profile with one whose gender is 1, the value
        // HallFeedTest uses for a male user.
        GSProfile profile = new GSProfile();
        profile.gender = 1;
        ProfilePresenter.getInstance().getUser().profile = profile;
        // HallHandlers.addCard takes uid, name, gender and age: 2 is the gender of the female
        // cards, and 24 is the age.
        JsonObject card = HallHandlers.addCard(900031, "小雪", 2, 24);
        // The card's video URL points at a file served by the same stub backend.
        card.addProperty("video", BackendServer.baseUrl() + "/files/hall.mp4");
        try {
            MainActivity main = TestLogins.openMain().get();
            RecyclerView list = main.findViewById(R.id.rv_hall);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            // The RecyclerView is laid out so it has child rows to search.
            TestLogins.layOut(list);
            ((NewHallAdapter) list.getAdapter()).playVideoItem(list);
            HallPlayerView player = null;
            // The loop scans the laid-out rows for one whose rlVideoView's first child is a
            // HallPlayerView; if several match, the last one wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                ViewGroup row = list.getChildAt(i).findViewById(R.id.rlVideoView);
                if (row != null && row.getChildCount() > 0 && row.getChildAt(0) instanceof HallPlayerView) {
                    player = (HallPlayerView) row.getChildAt(0);
                }
            }
            assertNotNull("the card with a video got no player", player);
            // The player stays hidden until playback reports it is ready.
            assertEquals(View.GONE, player.getVisibility());
            // the shared player has prepared the video
            player.getPlayListener().onPlaybackStateChanged(Player.STATE_READY);
            assertEquals(View.VISIBLE, player.getVisibility());
        } finally {
            // CARDS is static, so the card is removed in finally, even when an assertion fails, to
            // keep it out of later tests' feeds.
            HallHandlers.CARDS.remove(card);
        }
    }

    /**
     * A woman greets one man on another device (the server keeps it) and one here (the app's
     * database keeps it); the feed the hall loads then reads both cards greeted (operate 2).
     */
    private static void bothGreetedCardsRead2(String phone, long here, long there, boolean popularity) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((RmApplication) app).initSdk(true);
        TestLogins.pointAtBackend(app);
        HallHandlers.addCard(here, "阿杰", 1, 28);
        HallHandlers.addCard(there, "阿海", 1, 30);
        // other[0] is the uid and other[1] is the session id of a second login with the same
        // phone, which stands for another device.
        String[] other = TestLogins.peerLogin(phone);
        TestLogins.post("IM_SAY_HI?uid=" + other[0] + "&sid=" + other[1] + "&peer_uid=" + there, "{}");
        TestLogins.loginByPhone(phone);
        // The local greeting for here is recorded with 2, the same operate value the feed is
        // expected to report.
        RomanAppDatabase.getInstance().getSayHelloDao().recordSayHello(String.valueOf(here), 2);

        HallVMViewModel hall = new HallVMViewModel();
        // The LiveData is picked to match the loader called below, so the wait watches the feed
        // that is actually filled.
        MutableLiveData<RspFeedEntity> feed = popularity ? hall.getPopularityHomeLiveData() : hall.getHomeLiveData();
        if (popularity) {
            hall.loadFeedPopularity(2, null, Map.of());
        } else {
            hall.loadFeed(2, null, Map.of());
        }
        waitFor(() -> feed.getValue() != null);
        // Cards are keyed by uid, so if two cards share a uid, the later card's operate value
        // overwrites the earlier one.
        Map<Long, Integer> operate = new HashMap<>();
        for (HallItemModel card : feed.getValue().getCardList()) {
            operate.put(card.getUserInfo().uid, card.getOperate());
        }
        // Both cards read 2: here because of the local database record, and there because of the
        // server's record.
        assertEquals(Integer.valueOf(2), operate.get(here));
        assertEquals(Integer.valueOf(2), operate.get(there));
    }
}
