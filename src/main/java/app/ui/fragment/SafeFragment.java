/*
 * Dialog-fragment helpers that catch any exception from showing, dismissing, hiding or re-showing
 * the dialog and print its stack trace instead of throwing. hideLoadingSafe and showLoadingSafe
 * toggle the visibility of the existing dialog without removing the fragment. showDialogSafe adds
 * the fragment and initViewSafe removes it.
 */
package app.ui.fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

public class SafeFragment extends AppCompatDialogFragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    public void initViewSafe() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9694, new Class[0], Void.class).isSupported) {
            return;
        }
        try {
            // Unlike dismiss, dismissAllowingStateLoss does not throw when state has already been
            // saved; other failures are caught below.
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoadingSafe() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9696, new Class[0], Void.class).isSupported) {
            return;
        }
        try {
            // getDialog() is called twice. A null result from the first call skips hide().
            if (getDialog() != null){
                // hide keeps both the dialog and the fragment, so showLoadingSafe can bring the
                // same dialog back.
                getDialog().hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialogSafe(FragmentManager manager, String tag) {
        if (PatchProxy.proxy(new Object[]{manager, tag}, this, changeQuickRedirect, false, 9695, new Class[]{FragmentManager.class, String.class}, Void.class).isSupported) {
            return;
        }
        try {
            // show commits a fragment transaction, which throws if the manager has already saved
            // state; that failure is printed and the dialog stays unshown.
            show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingSafe() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9697, new Class[0], Void.class).isSupported) {
            return;
        }
        try {
            // A null result from the first getDialog() call skips show().
            if (getDialog() != null) {
                getDialog().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
