/*
 * Fragment base for screens driven by a presenter of type T, built on SafeFragment. onCreate
 * creates the presenter through createPresenter and then calls initData, both before any view
 * exists. onCreateView inflates getLayoutId and hands the root and the saved state to initView.
 * Subclasses supply these four hooks.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.CompatBase;

public abstract class BasePresenterFragment<T extends CompatBase> extends SafeFragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    @NonNull
    public abstract T createPresenter();

    @NonNull
    public T getPresenter() {
        // Returns the field set in onCreate; before onCreate runs it is still null.
        return presenter;
    }

    public T presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10441, new Class[]{Bundle.class}, Void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The presenter must exist before initData, which may use it.
        presenter = createPresenter();
        // initData runs before onCreateView, so it must not touch views.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 10442, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // The root is not yet attached to the container, since inflate was called with
        // attachToRoot false.
        initView(rootView, savedInstanceState);
        return rootView;
    }

    public abstract int getLayoutId();

    public abstract void initView(View rootView, Bundle savedInstanceState);


    public abstract void initData();
}
