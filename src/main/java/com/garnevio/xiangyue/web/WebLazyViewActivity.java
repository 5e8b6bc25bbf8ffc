/*
 * Hosts one WebViewFragment under the "/web/webLazyActivity" route, built from the "web_url" and
 * "web_type" extras that ARouter injects. onCreate fills those fields, then reuses or creates the
 * fragment and places it in the container. Back presses go to the fragment's goBackOrExit, the
 * opening has no animation, and finishing fades the activity out.
 */
package com.garnevio.xiangyue.web;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity;

import androidx.annotation.Nullable;

@Route(path = "/web/webLazyActivity")
public class WebLazyViewActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Autowired(name = "web_type")
    public int webType;
    @Autowired(name = "web_url")
    public String webUrl;

    /**
     * Assigned in onCreate; onBackPressed dereferences it, so it must be set before any back press
     * arrives.
     */
    public WebViewFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6429, new Class[0], Void.class).isSupported) {
            return;
        }
        fragment.goBackOrExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6428, new Class[]{Bundle.class},
                Void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Zero for both resources turns off the opening transition.
        overridePendingTransition(0, 0);
        // Must come before webUrl and webType are read below, or the fragment gets the fields'
        // defaults.
        ARouter.getInstance().inject(this);
        String fragmentName = WebViewFragment.class.getName();
        Fragment fetchFragment = getSupportFragmentManager().findFragmentByTag(fragmentName);
        // After recreation the manager restores the fragment under its class-name tag, and reusing
        // it avoids a second copy in the container.
        fragment = fetchFragment == null ? new WebViewFragment() : (WebViewFragment) fetchFragment;
        // webUrl is passed as is, so it is null when no "web_url" extra was supplied.
        Bundle arguments = WebViewFragment.createBackArguments(webUrl, webType);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, fragmentName)
                .commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6430, new Class[0], Void.class).isSupported) {
            return;
        }
        super.finish();
        // Called after super.finish() so that this exit fades out while the activity underneath
        // appears with no animation.
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
