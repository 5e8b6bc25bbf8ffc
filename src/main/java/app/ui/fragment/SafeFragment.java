package app.ui.fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import f.c.a.h_2;
import f.q.a.j_2;

/**
 * Each wrapper catches any Exception from the wrapped call and only prints its stack trace, so
 * callers get no failure signal.
 */
public class SafeFragment extends h_2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    public void initViewSafe() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9694, new Class[0], Void.class).isSupported) {
            return;
        }
        try {
            m3();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoadingSafe() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9696, new Class[0], Void.class).isSupported) {
            return;
        }
        try {
            // p3() is called twice. A null result from the first call skips hide().
            if (p3() != null){
                p3().hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialogSafe(j_2 manager, String tag) {
        if (PatchProxy.proxy(new Object[]{manager, tag}, this, changeQuickRedirect, false, 9695, new Class[]{j_2.class, String.class}, Void.class).isSupported) {
            return;
        }
        try {
            A3(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingSafe() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9697, new Class[0], Void.class).isSupported) {
            return;
        }
        try {
            // A null result from the first p3() call skips show().
            if (p3() != null) {
                p3().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
