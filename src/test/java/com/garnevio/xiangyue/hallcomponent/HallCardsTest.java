package com.garnevio.xiangyue.hallcomponent;

import static org.junit.Assert.assertEquals;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.garnevio.xiangyue.RmApplication;
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase;
import com.garnevio.xiangyue.repository.source.api.HallItemModel;
import com.garnevio.xiangyue.repository.source.api.RspFeedEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import stubs.backend.HallHandlers;

/**
 * The hall's cards: the feeds mark the users greeted here or on another device.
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
        bothGreetedCardsRead2("13800138303", 900021, 900022, false);
    }

    @Test
    public void thePopularityFeedMarksTheCardsGreetedHereAndElsewhere() throws Exception {
        bothGreetedCardsRead2("13800138304", 900023, 900024, true);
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
        String[] other = TestLogins.peerLogin(phone);
        TestLogins.post("IM_SAY_HI?uid=" + other[0] + "&sid=" + other[1] + "&peer_uid=" + there, "{}");
        TestLogins.loginByPhone(phone);
        RomanAppDatabase.getInstance().getSayHelloDao().recordSayHello(String.valueOf(here), 2);

        HallVMViewModel hall = new HallVMViewModel();
        MutableLiveData<RspFeedEntity> feed = popularity ? hall.getPopularityHomeLiveData() : hall.getHomeLiveData();
        if (popularity) {
            hall.loadFeedPopularity(2, null, Map.of());
        } else {
            hall.loadFeed(2, null, Map.of());
        }
        waitFor(() -> feed.getValue() != null);
        Map<Long, Integer> operate = new HashMap<>();
        for (HallItemModel card : feed.getValue().getCardList()) {
            operate.put(card.getUserInfo().uid, card.getOperate());
        }
        assertEquals(Integer.valueOf(2), operate.get(here));
        assertEquals(Integer.valueOf(2), operate.get(there));
    }
}
