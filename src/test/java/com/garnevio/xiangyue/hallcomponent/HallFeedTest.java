package com.garnevio.xiangyue.hallcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.RmApplication;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;
import com.garnevio.xiangyue.commoncomponent.widget.GaiaBannerLayout;
import com.google.gson.JsonObject;
import com.garnevio.xiangyue.rmusercomponent.view.homepage.GSHomePageVMActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import stubs.backend.HallHandlers;
import app.user.profile.WithBackend;

/**
 * The hall tab MainActivity builds first: a logged-in male user sees the female users the backend
 * stand-in's feed returns (a test's extra card and a user signed up with it) as cards under its
 * banners, and a card click opens that user's home page, a banner tap its link.
 */
@RunWith(RobolectricTestRunner.class)
public class HallFeedTest extends WithBackend {

    @Test
    public void hallTabShowsTheFeedAndOpensAHomePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((RmApplication) app).initSdk(true);
        TestLogins.pointAtBackend(app);
        TestLogins.loginByPhone("13800138301");
        // a male user (the profile the login stores carries no gender yet)
        GSProfile profile = new GSProfile();
        profile.gender = 1;
        profile.nick = "阿明";
        ProfilePresenter.getInstance().getUser().profile = profile;
        assertTrue(ProfilePresenter.getInstance().isMale());
        HallHandlers.addCard(900001, "小雨", 2, 23);
        HallHandlers.addCard(900003, "阿强", 1, 30);
        // a user who signed up with her phone and set her profile
        String[] peer = TestLogins.peerLogin("13800138302");
        TestLogins.post("USER_PROFILE_UPDATE?uid=" + peer[0] + "&sid=" + peer[1],
                "{\"gender\":2,\"nick\":\"晓月\",\"birthday\":\"1999-05-01\"}");
        JsonObject ad = new JsonObject();
        ad.addProperty("banner_url", "");
        ad.addProperty("jump_url", "xiangyue://app/user/homepage?uid=900001");
        HallHandlers.BANNERS.add(ad);

        MainActivity main = TestLogins.openMain().get();
        RecyclerView list = main.findViewById(R.id.rv_hall);
        assertNotNull("the hall tab shows no feed list", list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // the banner row on top, then the cards
        GaiaBannerLayout banner = list.getChildAt(0).findViewById(R.id.banner);
        assertNotNull("no banner row on top", banner);
        List<String> names = new ArrayList<>();
        for (int i = 1; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        assertEquals(List.of("小雨", "晓月"), names);
        // a card shows its picture, then the name below it
        assertTrue("the name lies on the picture", TestLogins.drawnAt(list.getChildAt(1).findViewById(R.id.txtName)).top
                >= TestLogins.drawnAt(list.getChildAt(1).findViewById(R.id.imgPhoto)).bottom);

        list.getChildAt(2).performClick();
        Intent next = waitForStart(app);
        assertNotNull("a card click opened nothing", next);
        assertEquals(GSHomePageVMActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Long.parseLong(peer[0]), next.getLongExtra("user_id", 0));

        // a tap on the banner opens its link
        banner.onBannerItemClickListener.onItemClick(0, "");
        Intent linked = waitForStart(app);
        assertNotNull("the banner opened nothing", linked);
        assertEquals(GSHomePageVMActivity.class.getName(), linked.getComponent().getClassName());
        assertEquals(900001L, linked.getLongExtra("user_id", 0));
    }
}
