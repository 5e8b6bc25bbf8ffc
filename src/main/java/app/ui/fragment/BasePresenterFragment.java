package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import f.b.l0;
import f.b.n0;

import app.base.CompatBase;

public abstract class BasePresenterFragment<T extends CompatBase> extends SafeFragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    @l0
    public abstract T createPresenter();

    @l0
    public T getPresenter() {
        return presenter;
    }

    public T presenter;

    @Override
    public void u1(@n0 Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10441, new Class[]{Bundle.class}, Void.class).isSupported) {
            return;
        }
        super.u1(savedInstanceState);
        // presenter is assigned before initData, so initData may use it. getPresenter returns null
        // until this runs.
        presenter = createPresenter();
        initData();
    }

    @n0
    @Override
    public View y1(@l0 LayoutInflater inflater, @n0 ViewGroup container, @n0 Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 10442, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // The inflated view is held only locally. No field keeps it after this returns.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // initView receives the view before it is returned, while it is not yet attached to a
        // parent.
        initView(rootView, savedInstanceState);
        return rootView;
    }

    public abstract int getLayoutId();

    public abstract void initView(View rootView, Bundle savedInstanceState);


    public abstract void initData();
}
