package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import rx.subscriptions.CompositeSubscription;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Subclasses supply only getLayoutId and initView. onCreateView is final, so inflation always goes through
 * this class.
 */
public abstract class BaseFragment extends Fragment {

    public static ChangeQuickRedirect changeQuickRedirect;
    public View rootView;

    public CompositeSubscription disposables;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10282, new Class[]{Bundle.class}, Void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // disposables stays null until this runs, which is why onDestroy checks it before calling clear().
        disposables = new CompositeSubscription();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 10284, new Class[]{View.class, Bundle.class}, Void.class).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        initView();
        onFinishInflate();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 10283, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // attachToRoot is false, so container only supplies layout params and the view is returned
        // unattached.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10286, new Class[0], Void.class).isSupported) {
            return;
        }
        super.onDestroy();
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * Reads rootView, which only onCreateView assigns. Calling earlier throws NullPointerException. T is
     * unchecked, so a wrong type fails with ClassCastException at the caller.
     */
    public <T extends View> T findView(@IdRes int id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 10285, new Class[]{Integer.class}, View.class);
        if (result.isSupported) {
            return (T) result.result;
        }
        // rootView.findViewById returns null when the id is not in the inflated layout.
        return rootView.findViewById(id);
    }

    public abstract int getLayoutId();

    public void initView() {
    }

    /** Called once the view exists, after initView(): the hook the Kotlin fragments override. */
    public void onFinishInflate() {
    }
}
