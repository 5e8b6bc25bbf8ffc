/*
 * Base for MVVM pages that, after BaseActivity has set the layout, calls
 * StatusBarUtils.setLightStatusBarIcons on the window, fetches a view model of type T through
 * ViewModelProvider and then runs a fixed chain of hooks. The view model class comes from
 * getViewModelClass(), which by default returns createViewModel(), and that returns null unless a
 * subclass overrides one of them. All hooks are empty by default.
 */
package com.garnevio.xiangyue.rmbasecomponent.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.base.CompatBase;
import app.statusbar.StatusBarUtils;

public abstract class BaseMvvmActivity<T extends CompatBase> extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Assigned in onCreate from a provider scoped to this activity, so after a configuration
     * change the recreated activity receives the same instance.
     */
    public T viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9603, new Class[]{Bundle.class}, Void.class);
        if (!proxyResult.isSupported) {
            // The hooks below still run when BaseActivity has just finished the page in its own
            // onCreate.
            super.onCreate(savedInstanceState);
            StatusBarUtils.setLightStatusBarIcons(getWindow(),true);
            // Called after the layout is set but before viewModel is assigned, so viewModel is
            // still null here.
            onLayoutReady();
            // The view model must exist before initView() and initData() run, in that order.
            // Pages of the other contract name createViewModel(), initActivity() and subscribe().
            this.viewModel = new ViewModelProvider(this).get(getViewModelClass());
            this.initView();
            this.initActivity();
            this.initData();
            this.subscribe();
        }
    }

    @Override
    public void onDestroy() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9604, new Class[0], Void.class);
        if (!proxyResult.isSupported) {
            super.onDestroy();
        }
    }

    public void onLayoutReady() {
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initActivity() {
    }

    public void subscribe() {
    }

    public Class<T> createViewModel() {
        return null;
    }

    @NonNull
    public Class<T> getViewModelClass() {
        return createViewModel();
    }

    @NonNull
    public T getViewModel() {
        return this.viewModel;
    }
}
