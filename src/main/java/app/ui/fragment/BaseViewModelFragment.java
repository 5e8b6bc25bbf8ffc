package app.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import f.t.m0;

import app.base.CompatBase;

public abstract class BaseViewModelFragment<T extends CompatBase> extends BaseFragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    @NonNull
    public abstract Class<T> getViewModelClass();

    @NonNull
    public T getViewModel() {
        return viewModel;
    }

    public T viewModel;

    @Override
    public void u1(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10341, new Class[]{Bundle.class}, Void.class).isSupported) {
            return;
        }
        super.u1(savedInstanceState);
        // getViewModel returns null until this assignment runs.
        viewModel = m0.a(this).a(getViewModelClass());
    }

    @Override
    public void T1(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 10342, new Class[]{View.class, Bundle.class}, Void.class).isSupported) {
            return;
        }
        super.T1(view, savedInstanceState);
        // BaseFragment.T1 calls initView first, so initData always runs after initView.
        initData();
    }

    public abstract void initData();
}
