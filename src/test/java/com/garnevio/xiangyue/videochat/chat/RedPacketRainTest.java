package com.garnevio.xiangyue.videochat.chat;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garnevio.xiangyue.videochat.R;
import com.garnevio.xiangyue.videochat.chat.widget.redpacket.GiftbagRewardDialog;
import com.garnevio.xiangyue.videochat.chat.widget.redpacket.RainPacketView;
import com.garnevio.xiangyue.videochat.chat.widget.redpacket.RainPacketViewGroup;
import com.garnevio.xiangyue.videochat.chat.widget.redpacket.YuanbaoRewardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.backend.VideoChatHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

/**
 * The red-packet rain of a connected call: the call screen asks the stand-in for the call's rain
 * (RED_PACKET_RAIN_DETAIL); after a 3-2-1 countdown the packets fall, a tap on one is counted; when
 * the rain's seconds are over what was caught is submitted (RED_PACKET_RAIN_SUBMIT) and the rewards are
 * shown one dialog after another (yuanbao, then the gift bag).
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketRainTest extends CallScreenSetup {

    @Test
    public void rainFallsIsTappedAndItsRewardShows() throws Exception {
        MixVideoChatActivity screen = connectedCall();
        String callId = screen.videoChatParams.getCallId();
        RainPacketViewGroup rain = screen.findViewById(R.id.rain_packet_group);
        waitFor(() -> rain.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, rain.getVisibility());

        // the countdown 3-2-1, then the packets fall
        // (the rain's countdowns tick on a background dispatcher, in real seconds)
        RainPacketView packets = screen.findViewById(R.id.rain_packet_view);
        waitSeconds(() -> packets.isRunning() && rain.getCountDownVg().getVisibility() == View.VISIBLE, 10);
        assertTrue(packets.isRunning());
        assertEquals(View.VISIBLE, rain.getCountDownVg().getVisibility());
        packets.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        packets.layout(0, 0, 480, 800);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // frames fall until a tap hits a packet
        for (int frame = 0; frame < 3000 && rain.getRedPacketState().getClickCount() == 0; frame++) {
            packets.draw(canvas);
            if (frame % 3 == 0) {
                tapAcross(packets);
            }
        }
        assertTrue(rain.getRedPacketState().getClickCount() > 0);

        // the rain's ten seconds end; a second later what was caught is submitted
        waitSeconds(() -> ShadowDialog.getLatestDialog() instanceof YuanbaoRewardDialog, 30);
        assertEquals(View.GONE, rain.getVisibility());
        assertTrue(VideoChatHandlers.rainRedeemed(callId, me));
        Dialog yuanbao = ShadowDialog.getLatestDialog();
        assertTrue(yuanbao instanceof YuanbaoRewardDialog);
        assertEquals("恭喜获得5元宝", ((TextView) yuanbao.findViewById(R.id.tv_red_packet_reward)).getText().toString());

        // closing it shows the gift bag
        yuanbao.findViewById(R.id.tv_red_packet_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog bag = ShadowDialog.getLatestDialog();
        assertTrue(bag instanceof GiftbagRewardDialog);
        assertEquals("恭喜获得幸运礼袋×1", ((TextView) bag.findViewById(R.id.tv_red_packet_reward)).getText().toString());
    }

    /** Waits up to the given real seconds, the main looper's clock kept in step. */
    private static void waitSeconds(java.util.function.BooleanSupplier done, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void tapAcross(View view) {
        for (int y = 10; y < 800; y += 40) {
            for (int x = 10; x < 480; x += 30) {
                long now = SystemClock.uptimeMillis();
                MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
                view.dispatchTouchEvent(down);
                down.recycle();
            }
        }
    }
}
