package com.garnevio.xiangyue.commoncomponent.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import app.ui.dialog.StatusDialog;
import com.garnevio.xiangyue.R;

/**
 * The gate in front of starting a chat (the hall card, the moments pages): with the real-person
 * certification passed (3) the action runs; not certified or failed (1, 4) asks to certify first;
 * under review (2) points to the greeting settings; neither of those runs the action.
 */
@RunWith(RobolectricTestRunner.class)
public class UserUtilsAuthTest {

    private String gate(Activity host, int certStatus, AtomicInteger runs) {
        ShadowDialog.reset();
        UserUtils.INSTANCE.authInterceptLogic(host, certStatus, () -> {
            runs.incrementAndGet();
            return kotlin.Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) {
            return null;
        }
        assertTrue(d instanceof StatusDialog && d.isShowing());
        return ((TextView) d.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void onlyACertifiedUserGetsThrough() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger runs = new AtomicInteger();

        assertNull(gate(host, 3, runs));
        assertEquals(1, runs.get());

        assertEquals("请先完成真人认证", gate(host, 1, runs));
        assertEquals("请先完成真人认证", gate(host, 4, runs));
        assertEquals("真人认证审核中...", gate(host, 2, runs));
        assertEquals(1, runs.get());
        assertFalse(host.isFinishing());
    }
}
