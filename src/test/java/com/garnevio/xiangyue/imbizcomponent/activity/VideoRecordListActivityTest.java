package com.garnevio.xiangyue.imbizcomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams;
import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.imbizcomponent.ImChatActivity;
import com.garnevio.xiangyue.videochat.chat.MixVideoChatActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.garnevio.xiangyue.repository.source.api.VideoRecordItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import app.util.FeatureSwitches;
import app.user.profile.WithBackend;

/**
 * The call log (/im/chatVideoRecord): calls another user made to this user and then cancelled show
 * on this user's call log as received calls that were never connected, a page at a time (load-more
 * brings the next); a row's tap opens the chat with that user, its video button calls the user back.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordListActivityTest extends WithBackend {

    @Test
    public void missedCallIsOnTheCallLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        UserProfile me = TestLogins.loginByPhone("13800138261");
        String[] peer = TestLogins.peerLogin("13800138262");
        for (int i = 0; i < 21; i++) { // more calls than a page (20)
            String call = TestLogins.post("XIANGYUE_MEDIACENTER_CALL_PREPARE?uid=" + peer[0] + "&sid=" + peer[1],
                    "{\"peer_uid\":" + me.uid + "}").get("call_id").getAsString();
            TestLogins.post("XIANGYUE_MEDIACENTER_CALL_CANCEL?uid=" + peer[0] + "&sid=" + peer[1], "{\"call_id\":\"" + call + "\"}");
        }
        FeatureSwitches.appStarted = true;

        SGJumpService jump = KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToVideoRecord();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, Duration.ofMillis(50));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        VideoRecordListActivity page = Robolectric.buildActivity(VideoRecordListActivity.class, next).setup().get();
        waitFor(() -> page.getList().size() == 20, Duration.ofMillis(50));
        VideoRecordItemModel row = page.getList().get(0);
        assertEquals(Long.parseLong(peer[0]), row.getPeer_info().getUid());
        assertEquals(2, row.getCall_status());
        assertEquals("未接通", row.getVideo_time_desc());

        // a row's tap opens the chat with the peer; its video button calls the peer back
        RecyclerView list = page.findViewById(R.id.rv_video_record);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_item).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Long.parseLong(peer[0]), ((ChatComeParams) chat.getSerializableExtra("chat_params")).getTargetId());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_video).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent callBack = shadowOf(app).getNextStartedActivity();
        assertEquals(MixVideoChatActivity.class.getName(), callBack.getComponent().getClassName());
        assertEquals(Long.parseLong(peer[0]), ((VideoChatParams) callBack.getSerializableExtra("chat_params")).getPeerUid());

        // a load-more appends the next page after the cursor
        SmartRefreshLayout smart = page.findViewById(R.id.smart);
        waitFor(() -> smart.getState() == RefreshState.None, Duration.ofMillis(50));
        smart.autoLoadMore();
        waitFor(() -> page.getList().size() == 21, Duration.ofMillis(50));

        // the title row's back control shows where a finger can tap it, and closes the page
        TestLogins.tap(page.findViewById(R.id.include_iv_back));
        assertTrue(page.isFinishing());
    }
}
