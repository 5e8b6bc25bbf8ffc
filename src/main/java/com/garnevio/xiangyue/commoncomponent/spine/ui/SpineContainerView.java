/*
 * Hosts a SpineView gift animation inside a frame container and drives it from gift events through
 * its lifecycle. Creation waits until the view is attached: initViews or onAttachedToWindow call
 * tryInitSpine, which builds the SpineView only while attached. playSpine loads a config and two
 * bitmaps in parallel, builds head entities, then on the main thread hands them to runAnim2, which
 * shows the view by setting alpha to 1. Completion returns through CompleteCallback to
 * endGiftPlay, which hides the view with alpha 0 and clears playing, as stopPlayback does.
 * releaseSpine and destroy dispose the SpineView and drop pending callbacks and loads.
 */
package com.garnevio.xiangyue.commoncomponent.spine.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.bugly.webank.crashreport.CrashReport;
import com.garnevio.xiangyue.commoncomponent.R;

import app.user.profile.model.TagPair;
import app.spine.download.SpineHeadCache;
import app.spine.download.SpineViewHolder;
import app.spine.event.SpineGiftEvent;
import app.spine.model.SpineHeadModel;
import app.core.base.module.spine.view.SpineView;
import app.support.AppContext;
import app.statusbar.StatusBarUtils;
import app.log.IkLog;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

import org.cocos2dx.lib.SpineHeadEntity;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SpineContainerView extends CustomBaseViewFrameLayout {

    /**
     * Passed to every PatchProxy.proxy call below; when a call reports isSupported, its result is
     * used and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = "SpineContainerView";

    public SpineView spineView;
    public FrameLayout container;
    /**
     * True from playSpine until endGiftPlay or stopPlayback runs; only while it is true do those
     * methods post the failure TagPair.
     */
    public boolean playing = false;
    /**
     * When true, a start_play event is ended at once in playSpine; reset sets it back to false.
     */
    public boolean ended = false;
    /**
     * Main-looper handler, so the delayed start in runAnim2 runs on the UI thread; it is emptied
     * on release, detach and destroy.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public int spineHeight = 0;
    /**
     * When false, every setAlpha call, including the hide and show steps in this class, is
     * ignored.
     */
    public boolean alphaEnabled = true;
    /**
     * Set just before initSpine and cleared at its end, so a nested tryInitSpine during creation
     * returns at once.
     */
    public boolean initializing = false;
    public boolean attached = false;
    public long startTime;
    /**
     * True after each new SpineView is created and cleared by its first hidden run in runAnim2, so
     * only that run takes the one-second prepare path.
     */
    public boolean animReady = true;

    public SpineContainerView(Context context) {
        super(context);
    }

    /**
     * Holds the container weakly so the spine view does not keep it alive.
     */
    public static class CompleteCallback implements SpineView.CompleteListener {

        public static ChangeQuickRedirect changeQuickRedirect;
        public final WeakReference<SpineContainerView> viewRef;

        public CompleteCallback(SpineContainerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onComplete(String bundlePath) {
            if (PatchProxy.proxy(new Object[]{bundlePath}, this, changeQuickRedirect, false, 9332, new Class[]{String.class}, Void.class).isSupported) {
                return;
            }
            // A collected container means the completion is dropped instead of reaching a
            // destroyed view.
            SpineContainerView view = viewRef.get();
            if (view == null) return;
            onSpineComplete(view);
        }
    }

    /**
     * Static so the callback can reach the private endGiftPlay without holding a strong reference.
     */
    public static void onSpineComplete(SpineContainerView view) {
        view.endGiftPlay();
    }

    private int getScreenHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9157, new Class[0], Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // On API 17+ real metrics include system bars; earlier versions only offer the app-usable
        // size.
        DisplayMetrics displayMetrics = new DisplayMetrics();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AppContext.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            AppContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }

        // Example: a 1920-pixel display with a 75-pixel status bar gives 1920 on Lollipop and
        // later, 1845 on older versions.
        int ret = displayMetrics.heightPixels;
        // Before Lollipop the status bar is not drawn over, so leave it out
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ret -= StatusBarUtils.getStatusBarHeight(AppContext.getContext());
        }
        return ret;
    }

    private void stopSpine() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9142, new Class[0], Void.class).isSupported) {
            return;
        }
        if (spineView == null) {
            return;
        }
        spineView.stop();
    }

    private void endGiftPlay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9151, new Class[0], Void.class).isSupported) {
            return;
        }
        IkLog.logInfo("GiftMessage_SpineContainerView", " endSpineGiftPlay");
        // Hides rather than removes the view, so the SpineView stays ready for the next gift.
        setAlpha(0.0f);
        if (playing) {
            EventBus.getDefault().post(new TagPair("download_show_spine_failed", ""));
            playing = false;
        }
    }

    private void initSpine() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9145, new Class[0], Void.class).isSupported) {
            return;
        }
        if (spineView == null) {
            IkLog.logInfo("GiftMessage_SpineContainerView", " initSpine");
            // Registers this container with the shared holder; releaseSpine removes it again.
            SpineViewHolder.getInstance().setView(this);
            int screenHeight = getScreenHeight();
            // The application context keeps the SpineView from holding the activity; screen height
            // sizes the animation area.
            spineView = new SpineView(getContext().getApplicationContext(), container, screenHeight);
            spineView.setCompleteListener(new CompleteCallback(this));
            animReady = true;
        }
        initializing = false;
    }

    private void releaseSpine() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9143, new Class[0], Void.class).isSupported) {
            return;
        }

        IkLog.logInfo("GiftMessage_SpineContainerView", " release");
        if (spineView != null) {

            // Detaching the listener first means no later completion from this SpineView reaches
            // endGiftPlay.
            spineView.setCompleteListener(null);
            // Exceptions from dispose and removeView are reported and swallowed so the rest of
            // teardown still runs.
            try {
                spineView.dispose();
            } catch (Exception e) {
                CrashReport.postCatchedException(new Exception("cocosSpineView exitView", e));
            }

            // Drops a pending delayed run from runAnim2 before spineView becomes null.
            handler.removeCallbacksAndMessages(null);
            spineView = null;

            try {
                SpineViewHolder.getInstance().removeView(this);
            } catch (Exception e) {
                CrashReport.postCatchedException(new Exception("cocosSpineView SingleSpineManager.ins().removeView", e));
            }
        }

        // Runs even when no SpineView existed, so container must already be set by initViews.
        container.removeAllViews();
        container.setVisibility(GONE);
        IkLog.logInfo("GiftMessage_SpineContainerView", "  release --end");
    }

    private void runAnim2(final String bundlePath, final List<SpineHeadEntity> heads) {
        if (PatchProxy.proxy(new Object[]{bundlePath, heads}, this, changeQuickRedirect, false, 9141, new Class[]{String.class, List.class}, Void.class).isSupported) {
            return;
        }
        // A SpineView released while the loads were in flight ends the play instead of running.
        if (spineView == null) {
            endGiftPlay();
            return;
        }
        float oldAlpha = getAlpha();
        IkLog.logInfo("GiftMessage_SpineContainerView", "SpineContainerView  runAnim()1 bundlePath=" + bundlePath);
        // On the first run while hidden, give the spine view a second to prepare before showing it
        if (oldAlpha < 1 && animReady) {
            animReady = false;
            spineView.prepareAnim();
            handler.postDelayed(() -> {
                if (PatchProxy.proxy(new Object[]{bundlePath, heads}, this, changeQuickRedirect, false, 9161, new Class[]{String.class, List.class}, Void.class).isSupported) {
                    return;
                }
                // Re-checked because release may have nulled the view during the one-second wait.
                if (spineView == null) return;
                IkLog.logInfo("GiftMessage_SpineContainerView", "SpineContainerView  runAnim()2 bundlePath=" + bundlePath);
                spineView.runAnim(bundlePath, heads);
                setAlpha(1.0f);
            }, 1000);
        } else {
            setAlpha(1.0f);
            IkLog.logInfo("GiftMessage_SpineContainerView", "SpineContainerView  runAnim()3 bundlePath=" + bundlePath);
            spineView.runAnim(bundlePath, heads);
        }
    }

    private void tryInitSpine() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9144, new Class[0], Void.class).isSupported) {
            return;
        }
        // Skips creation while one is in progress; without attached nothing is built until
        // onAttachedToWindow calls again.
        if (initializing) return;
        if (attached) {
            initializing = true;
            IkLog.logInfo("GiftMessage_SpineContainerView", "  tryInitSpine");
            container.setVisibility(VISIBLE);
            initSpine();
        }
    }

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9140, new Class[0], Void.class).isSupported) {
            return;
        }
        // container must be found before tryInitSpine, since SpineView creation and release both
        // use it.
        container = findViewById(R.id.frame_container);
        tryInitSpine();
    }

    public void stopPlayback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9152, new Class[0], Void.class).isSupported) {
            return;
        }
        // Always hides, even when nothing is playing; only an active play stops the SpineView and
        // posts the failure event.
        setAlpha(0.0f);
        if (playing) {
            stopSpine();
            EventBus.getDefault().post(new TagPair("download_show_spine_failed", ""));
            playing = false;
        }
    }

    public void cancelPlayback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9147, new Class[0], Void.class).isSupported) {
            return;
        }
        stopPlayback();
    }

    @Override
    public int getLayoutId() {
        return R.layout.spine_container;
    }

    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9150, new Class[0], Void.class).isSupported) {
            return;
        }
        releaseSpine();
        // Repeated because releaseSpine empties the handler only when a SpineView existed.
        handler.removeCallbacksAndMessages(null);
        // Unsubscribes pending loads; after subscriptions is nulled the view cannot start another
        // play, so destroy must come last.
        subscriptions.clear();
        subscriptions = null;
    }

    public void reset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9148, new Class[0], Void.class).isSupported) {
            return;
        }
        // Returns to the idle state and rebuilds the SpineView if a release dropped it.
        setAlpha(0.0f);
        ended = false;
        playing = false;
        if (spineView == null) {
            tryInitSpine();
        }
    }

    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9149, new Class[0], Void.class).isSupported) {
            return;
        }
        releaseSpine();
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9154, new Class[0], Void.class).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        attached = true;
        // A fresh attach starts with no play in progress.
        playing = false;
        if (spineView == null) {
            tryInitSpine();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 9156, new Class[]{Configuration.class}, Void.class).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        if (spineView == null) return;
        // Rotation changes the screen height, so the SpineView is resized to the new value.
        int screenHeight = getScreenHeight();
        spineView.setHeight(screenHeight);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9155, new Class[0], Void.class).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        attached = false;
        // Removes the delayed animation start; the SpineView itself is kept until release or
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }

    public void playSpine(final SpineGiftEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 9146, new Class[]{SpineGiftEvent.class}, Void.class).isSupported) {
            return;
        }
        IkLog.logInfo("GiftMessage_SpineContainerView", "  playSpine 1");
        if (event != null) {
            IkLog.logInfo("GiftMessage_SpineContainerView", " playSpine:" + event.toString());
        }
        if (playing || event == null) {
            IkLog.logInfo("GiftMessage_SpineContainerView", "  playSpine isPlaySpine:" + playing);
        }
        if (event == null) {
            return;
        }
        // Set before the start_play checks, so an early endGiftPlay sees playing true, posts the
        // failure TagPair and clears it.
        playing = true;
        // Only start_play events are checked for a missing path or the ended flag; other values go
        // straight to loading.
        if (event.what.equals("start_play")) {
            if (event.filePath == null || ended) {
                IkLog.logInfo("GiftMessage_SpineContainerView", "  playSpine : String what = event.what endSpineGiftPlay");
                endGiftPlay();
                return;
            }
        }
        // zip waits for all three loads and combines one item from each into the head entity list.
        Subscription subscription =
                Observable.zip(SpineHeadCache.getInstance().loadConfig(event.filePath),
                        SpineHeadCache.getInstance().loadBitmap(event.senderUrl),
                        SpineHeadCache.getInstance().loadBitmap(event.receiverUrl),
                        (model, bitmap, bitmap1) -> {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{model, bitmap, bitmap1}, null, changeQuickRedirect, true, 9160, new Class[]{SpineHeadModel.class, Bitmap.class, Bitmap.class}, List.class);
                            if (result.isSupported) {
                                return (List<SpineHeadEntity>) result.result;
                            }
                            return SpineHeadCache.getInstance().buildSpineHeads(model, bitmap, bitmap1);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(heads -> {
                            if (PatchProxy.proxy(new Object[]{event, heads}, this, changeQuickRedirect, false, 9159, new Class[]{SpineGiftEvent.class, List.class}, Void.class).isSupported) {
                                return;
                            }
                            startTime = System.currentTimeMillis();
                            IkLog.logInfo("GiftMessage_SpineContainerView", " playSpine Subscription 2 --- setGiftEffectPath");
                            runAnim2(event.filePath, heads);
                        }).onErrorReturn(throwable -> {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 9158, new Class[]{Throwable.class}, List.class);
                    if (result.isSupported) {
                        return (List) result.result;
                    }
                    IkLog.logInfo("GiftMessage_SpineContainerView", "  playSpine Subscription 3 --- onErrorReturn endSpineGiftPlay");
                    endGiftPlay();
                    return null;
                }).subscribe(new DefaultSubscriber<List<SpineHeadEntity>>("cocosSpineView playSpineBegin()"));

        // Kept so destroy can cancel a play whose loads have not finished.
        subscriptions.add(subscription);
    }

    @Override
    public void setAlpha(float alpha) {
        if (PatchProxy.proxy(new Object[]{new Float(alpha)}, this, changeQuickRedirect, false, 9153, new Class[]{Float.class}, Void.class).isSupported) {
            return;
        }
        if (alphaEnabled) {
            super.setAlpha(alpha);
        }
    }

    public SpineContainerView(Context context, AttributeSet attr) {
        super(context, attr);
    }
}
