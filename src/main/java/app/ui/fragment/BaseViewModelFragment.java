package app.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import f.b.l0;
import f.b.n0;
import f.t.m0;

import app.base.CompatBase;

public abstract class BaseViewModelFragment<T extends CompatBase> extends BaseFragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    @l0
    public abstract Class<T> getViewModelClass();

    @l0
    public T getViewModel() {
        return viewModel;
    }

    public T viewModel;

    @Override
    public void u1(@n0 Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10341, new Class[]{Bundle.class}, Void.class).isSupported) {
            return;
        }
        super.u1(savedInstanceState);
        // getViewModel returns null until this assignment runs.
        viewModel = m0.a(this).a(getViewModelClass());
    }

    @Override
    public void T1(@l0 View view, @n0 Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 10342, new Class[]{View.class, Bundle.class}, Void.class).isSupported) {
            return;
        }
        super.T1(view, savedInstanceState);
        // BaseFragment.T1 calls initView first, so initData always runs after initView.
        initData();
    }

    public abstract void initData();
}
