/*
 * Stand-in for the spine animation view on the cocos2d-x engine (a native GL renderer, not served). It
 * takes its place in the container and draws nothing: an animation "runs" for a moment and reports its
 * completion, as the engine does at the end of one.
 */
package app.core.base.module.spine.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.SpineHeadEntity;

import java.util.List;

public class SpineView {

    public interface CompleteListener {
        void onComplete(String bundlePath);
    }

    private static final long PLAY_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View view;
    private CompleteListener listener;

    public SpineView(Context context, ViewGroup container, int height) {
        view = new View(context);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void setCompleteListener(CompleteListener listener) {
        this.listener = listener;
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public void prepareAnim() {
        handler.removeCallbacksAndMessages(null);
    }

    public void runAnim(String bundlePath, List<SpineHeadEntity> heads) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            CompleteListener l = listener;
            if (l != null) {
                l.onComplete(bundlePath);
            }
        }, PLAY_MS);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public void dispose() {
        handler.removeCallbacksAndMessages(null);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
