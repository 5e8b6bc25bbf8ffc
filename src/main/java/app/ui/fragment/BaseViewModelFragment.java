/*
 * Fragment base that pairs BaseFragment's layout inflation with a view model of type T. onCreate
 * gets the instance from a ViewModelProvider scoped to this fragment, using the class from
 * getViewModelClass. onViewCreated then calls initData once the views are ready.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.base.CompatBase;

public abstract class BaseViewModelFragment<T extends CompatBase> extends BaseFragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    @NonNull
    public abstract Class<T> getViewModelClass();

    @NonNull
    public T getViewModel() {
        // Null until onCreate has run.
        return viewModel;
    }

    public T viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10341, new Class[]{Bundle.class}, Void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The provider returns the same instance for this fragment across configuration changes,
        // so state kept in the view model survives recreation even though this field is
        // reassigned.
        viewModel = new ViewModelProvider(this).get(getViewModelClass());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 10342, new Class[]{View.class, Bundle.class}, Void.class).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // BaseFragment.onViewCreated calls initView first, so initData always runs after initView.
        initData();
    }

    public abstract void initData();
}
