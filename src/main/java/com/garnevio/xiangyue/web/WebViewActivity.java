/*
 * Hosts a WebViewFragment under the "/web/webActivity" route, with light status-bar icons and
 * Tencent TBS settings applied first. onCreate injects "web_url" and "web_type", passes the
 * settings map to QbSdk, then reuses or creates the fragment with lazy arguments and puts it in
 * the container. Back presses are handed to the fragment's goBackOrExit.
 */
package com.garnevio.xiangyue.web;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.smtt.sdk.QbSdk;
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity;

import androidx.annotation.Nullable;

import app.statusbar.StatusBarUtils;

import java.util.HashMap;

@Route(path = "/web/webActivity")
public class WebViewActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String ARGUMENTS = "arguments";
    @Autowired(name = "web_type")
    public int webType;
    @Autowired(name = "web_url")
    public String webUrl;
    public WebViewFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6411, new Class[0], Void.class).isSupported) {
            return;
        }
        fragment.goBackOrExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6410, new Class[]{Bundle.class},
                Void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Fills webUrl and webType from the intent, so it has to run before they are read below.
        ARouter.getInstance().inject(this);
        StatusBarUtils.setLightStatusBarIcons(getWindow(), true);
        HashMap<String, Object> map = new HashMap<>();
        map.put("NetworkInfo_getExtraInfo", "prohibit");
        map.put("use_speedy_classloader", true);
        // open dexloader service feature
        map.put("use_dexloader_service", true);
        // The settings are applied before the fragment is created or attached.
        QbSdk.initTbsSettings(map);
        String fragmentName = WebViewFragment.class.getName();
        Fragment fetchFragment = getSupportFragmentManager().findFragmentByTag(fragmentName);
        // Reuses the fragment the manager restored under this tag after recreation instead of
        // adding a second one.
        fragment = fetchFragment == null ? new WebViewFragment() : (WebViewFragment) fetchFragment;
        // With no extras, webUrl is null and becomes "", and webType stays 0.
        Bundle arguments = WebViewFragment.createLazyArguments(webUrl == null ? "" : webUrl, webType);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, fragmentName)
                .commitAllowingStateLoss();
    }
}
