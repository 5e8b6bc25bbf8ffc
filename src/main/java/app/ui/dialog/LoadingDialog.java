/*
 * Loading dialog that runs a frame animation while shown and can close itself after a delay. The
 * constructor starts the animation and creates a Handler on the calling thread's looper.
 * dismissDelayed posts a task to that Handler, which dismisses only if the dialog is still
 * showing. dismiss wraps the framework dismiss, notifies the DismissListener afterwards and
 * ignores any exception thrown by either step.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.garnevio.xiangyue.commoncomponent.R;


public class LoadingDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    public interface DismissListener {
        void onDismiss();
    }

    public Handler handler = null;
    public DismissListener dismissListener;

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.zuoban_dialog_loading);
        // The cast below needs the arrowView background to be an AnimationDrawable; any other
        // drawable throws ClassCastException in the constructor.
        ImageView loadingImage = findViewById(R.id.arrowView);
        //获取加载动画
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        //开始动画
        animationDrawable.start();
        handler = new Handler();
        // This stops the framework's own back-key and outside-touch cancel, but the back-key
        // listener inherited from BaseDialog still calls dismiss directly.
        this.setCancelable(false);
    }

    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8637, new Class[0], Void.class).isSupported)
            return;
        try {
            super.dismiss();
            // The listener runs only after super.dismiss returns without throwing; an exception
            // from the listener itself is also ignored.
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        } catch (Exception e) {
            // 忽略关闭时的异常
        }
    }

    public void dismissDelayed(long mills) {
        if (PatchProxy.proxy(new Object[]{new Long(mills)}, this, changeQuickRedirect, false, 8636, new Class[]{Long.class}, Void.class).isSupported)
            return;
        // Posted tasks are never removed, so a pending one will also close the dialog if it is
        // shown again before the delay ends.
        handler.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8419, new Class[0], Void.class).isSupported)
                    return;
                // The isShowing check skips the dismiss, and with it the DismissListener call,
                // when the dialog is already closed.
                if (LoadingDialog.this.isShowing()) {
                    LoadingDialog.this.dismiss();
                }
            }
        }, mills);
    }

    public void setCustomDismissListener(DismissListener l) {
        this.dismissListener = l;
    }
}
