package app.core.base.chat.widget.redpacket.progress.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

import app.progress.api.ProgressController;

/**
 * Moves a {@link ProgressController}'s percent to a target step by step on the main thread. The
 * target is held weakly, so a view that is gone ends the animation.
 */
public class SmoothHandler extends Handler {

    private static final int MSG_STEP = 1;
    private static final long SMOOTH_DURATION = 300;
    private static final long FRAME_MILLIS = 16;

    private final WeakReference<ProgressController> targetRef;
    private float fromPercent;
    private float toPercent;
    private long startTime;
    private long duration;
    private boolean stepping;

    public SmoothHandler(WeakReference<ProgressController> targetRef) {
        super(Looper.getMainLooper());
        this.targetRef = targetRef;
    }

    /** The target's percent was set from outside: a running animation stops there. */
    public void syncPercent(float percent) {
        if (!stepping) {
            removeMessages(MSG_STEP);
        }
    }

    /** Moves to the percent over a short fixed time. */
    public void smoothPercent(float percent) {
        animatePercent(percent, SMOOTH_DURATION);
    }

    /** Moves from the current percent to the given one over duration milliseconds. */
    public void animatePercent(float percent, long duration) {
        ProgressController target = targetRef.get();
        if (target == null) {
            return;
        }
        removeMessages(MSG_STEP);
        fromPercent = Math.max(0, target.getPercent());
        toPercent = percent;
        this.duration = duration;
        startTime = SystemClock.uptimeMillis();
        sendEmptyMessage(MSG_STEP);
    }

    @Override
    public void handleMessage(Message msg) {
        ProgressController target = targetRef.get();
        if (msg.what != MSG_STEP || target == null) {
            return;
        }
        long gone = SystemClock.uptimeMillis() - startTime;
        float percent = duration <= 0 || gone >= duration
                ? toPercent : fromPercent + (toPercent - fromPercent) * gone / duration;
        stepping = true;
        target.setPercent(percent);
        stepping = false;
        if (percent != toPercent) {
            sendEmptyMessageDelayed(MSG_STEP, FRAME_MILLIS);
        }
    }
}
