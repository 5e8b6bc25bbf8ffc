/*
 * Loading dialog that shows R.layout.dialog_loading with an editable subtitle and adds its own
 * dismiss callback. dismiss runs the superclass dismissal and then the OnDismissListener.
 * dismissDelayed schedules that same path on a Handler after the delay and skips it if the dialog
 * is no longer showing by then.
 */
package app.ui.dialog2;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.garnevio.xiangyue.rmbasecomponent.R;

public class LoadingDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TextView subtitleView;
    public OnDismissListener dismissListener;

    public Handler handler = null;

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        subtitleView = findViewById(R.id.subtitle);
        // new Handler() binds to the looper of the constructing thread, so that thread needs a
        // looper, and delayed dismissals run on it.
        handler = new Handler();
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10033, new Class[0], Void.class).isSupported) {
            return;
        }
        // The custom listener runs on every direct dismiss call, even when the dialog was not
        // showing.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setSubtitle(String subtitle) {
        if (PatchProxy.proxy(new Object[]{subtitle}, this, changeQuickRedirect, false, 10031, new Class[]{String.class}, Void.class).isSupported) {
            return;
        }
        subtitleView.setText(subtitle);
    }

    /**
     * Each call posts its own runnable. When several are pending, each checks isShowing as it
     * fires, and only the first that finds the dialog showing dismisses it.
     */
    public void dismissDelayed(long millisecond) {
        if (PatchProxy.proxy(new Object[]{new Long(millisecond)}, this, changeQuickRedirect, false, 10032, new Class[]{Long.class}, Void.class).isSupported) {
            return;
        }
        handler.postDelayed(new Runnable() {

            public ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9820, new Class[0], Void.class).isSupported) {
                    return;
                }
                // If the dialog was already dismissed, the runnable does nothing, so the custom
                // listener is not called again.
                if (isShowing()) {
                    dismiss();
                }
            }

        }, millisecond);
        //参数二：表示延迟的毫秒数
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public void setCustomDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
