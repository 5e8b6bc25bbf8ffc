/*
 * Base for the app's activities that keeps a shared ActivityStack in step with the activity
 * lifecycle, records page-in and page-out tracking events, logs lifecycle steps and normalizes the
 * font scale of its resources. onCreate adds the activity to the stack and sets the layout from
 * getLayoutId(), while back presses, closeActivity() and onDestroy take it off again, so removal
 * can run twice for one activity. onStart may start again the single-instance activity that sits
 * on top of the stack when a page of another class starts. Most methods first ask PatchProxy with
 * their own number; when the result reports isSupported, the patch has handled the call and the
 * body is skipped.
 */
package com.garnevio.xiangyue.rmbasecomponent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.rmbasecomponent.utils.KeyboardUtils;

import app.config2.AppConstants;
import app.activity.stack.ActivityStack;
import app.util.FeatureSwitches;
import app.util.FontScaleUtils;
import app.tracker.TrackerManager;
import app.upload.tracking.PageInEvent;
import app.upload.tracking.PageOutEvent;
import app.log.IkLog;

import java.util.Iterator;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Redirect consulted by this class's PatchProxy calls; a subclass that declares its own field
     * hides this one for its own methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set to this in onCreate, so it is null until onCreate runs.
     */
    public Context context;

    @Override
    public Resources getResources() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10497, new Class[0], Resources.class);
        // Unless a patch handles the call, the framework resources go through
        // FontScaleUtils.normalizeFontScale, so lookups through this method see the adjusted
        // scale.
        return proxyResult.isSupported ? (Resources) proxyResult.result : FontScaleUtils.normalizeFontScale(super.getResources());
    }

    public abstract int getLayoutId();

    public void closeActivity() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10505, new Class[0], Void.class);
        if (!proxyResult.isSupported) {
            // Taken off the stack before finish(), so the stack stops listing it while it closes;
            // onDestroy removes it once more later.
            removeFromStack();
            finish();
        }
    }

    public void finishThisActivity() {
        // Same as closeActivity(), without a PatchProxy check of its own.
        closeActivity();
    }

    public void removeFromStack() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10504, new Class[0], Void.class);
        if (!proxyResult.isSupported) {
            ActivityStack.getInstance().removeActivity(this);
        }
    }

    @Override
    public void onBackPressed() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10502, new Class[0], Void.class);
        if (!proxyResult.isSupported) {
            super.onBackPressed();
            // Removal follows the framework's back handling; if that finishes the activity,
            // onDestroy removes it a second time.
            removeFromStack();
        }
    }

    // Brings the stack's top activity back to the front when another activity starts.
    private void relaunchTopActivity() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10503, new Class[0], Void.class);
        if (proxyResult.isSupported) {
            return;
        }
        // Runs only when the stack has a top activity of a different class from this one and at
        // least one single-instance activity is registered.
        if (ActivityStack.getInstance().getTopActivity() != null && !ActivityStack.getInstance().getTopActivity().getClass().getName().equals(getClass().getName()) && ActivityStack.getInstance().getSingleInstanceActivities().size() > 0) {
            ActivityStack.getInstance().finishGSNorteRoAndTipActivities();
            // The call above finishes some activities first, so the top activity is read again
            // inside the loop rather than kept from the check.
            Iterator<BaseActivity> iterator = ActivityStack.getInstance().getSingleInstanceActivities().iterator();
            while (iterator.hasNext()) {
                BaseActivity maxActivity = iterator.next();
                // Classes are compared by name, and the first single-instance activity matching
                // the top one ends the search either way.
                if (maxActivity.getClass().getName().equals(ActivityStack.getInstance().getTopActivity().getClass().getName())) {
                    // Example: page A starts while B, a registered single-instance activity, is on
                    // top; with resumeFlag false a new Intent for B's class is started from A,
                    // with it true nothing is started.
                    if (!AppConstants.resumeFlag) {
                        startActivity(new Intent(this, maxActivity.getClass()));
                        return;
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10498, new Class[0], Void.class);
        if (proxyResult.isSupported) {
            return;
        }
        // Page-out is sent only here while page-in is sent on every onStart, so a page that stops
        // and starts again records more ins than outs.
        PageOutEvent pageOutEvent = new PageOutEvent();
        pageOutEvent.tag = this.getClass().getName();
        TrackerManager.getInstance().track(pageOutEvent);
        // Runs before super.onDestroy(), while stack removal and logging come after it.
        KeyboardUtils.fixSoftInputLeaks(this);
        super.onDestroy();
        removeFromStack();
        IkLog.info("IKLifecycle", "onDestroy: " + this.getClass().getName());
    }

    @Override
    public void onPause() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10499, new Class[0], Void.class);
        if (proxyResult.isSupported) {
            return;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10500, new Class[0], Void.class);
        if (proxyResult.isSupported) {
            return;
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10501, new Class[0], Void.class);
        if (proxyResult.isSupported) {
            return;
        }
        super.onStart();
        PageInEvent pageInEvent = new PageInEvent();
        pageInEvent.tag = this.getClass().getName();
        TrackerManager.getInstance().track(pageInEvent);
        IkLog.info("IKLifecycle", "onStart: " + this.getClass().getName());
        // Runs last, after the page-in event has been tracked and logged.
        relaunchTopActivity();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 10496, new Class[]{Configuration.class}, Void.class);
        if (!proxyResult.isSupported) {
            if (FontScaleUtils.isFontScaleTooLarge(newConfig)) {
                // The returned Resources are discarded; the call only makes normalizeFontScale run
                // before the framework handles the new configuration.
                this.getResources();
            }
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10495, new Class[]{Bundle.class}, Void.class);
        if (!proxyResult.isSupported) {
            super.onCreate(savedInstanceState);
            IkLog.info("IKLifecycle", "onCreate: " + this.getClass().getName());
            // Added before the appStarted check, so a page closed by that check is put on the
            // stack and taken off again at once.
            ActivityStack.getInstance().addActivity(this);
            context = this;
            // Pages other than login, splash and web view are closed unless appStarted is set.
            if (!FeatureSwitches.appStarted && !this.getClass().getName().contains("GSLoginVMActivity") && !this.getClass().getName().contains("SplashActivity") && !this.getClass().getName().contains("WebViewActivity")) {
                removeFromStack();
                this.finish();
            }
            // finish() does not end onCreate, so the layout is still set on a page that was just
            // closed.
            this.setContentView(getLayoutId());
        }
    }

}
