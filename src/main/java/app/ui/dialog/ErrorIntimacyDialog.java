/*
 * Error message dialog with a close icon and a confirm button that reports the user's choice
 * through ActionListener. The constructor inflates the layout, fills in the message text and
 * registers the dialog itself as the click handler for both buttons. The overridden setupWindow
 * turns off cancel-on-outside-touch and replaces the base back-key listener with one that
 * dismisses and reports onClose, so the back key acts like the close icon. On each of these paths
 * the dialog is dismissed before the listener is called.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.commoncomponent.R;

public class ErrorIntimacyDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    // 确定与关闭事件监听
    public interface ActionListener {
        void onConfirm();

        void onClose();
    }

    /**
     * Optional; when null, the buttons and the back key only dismiss.
     */
    public ActionListener clickListener;
    public TextView confirmButton;
    public ImageView closeButton;
    public TextView descText;

    public ErrorIntimacyDialog(Context context, String content) {
        super(context, R.style.ConfirmLogoutStyle);
        // setupWindow has already run from the super constructor, so the window is configured
        // before this layout is set.
        setContentView(R.layout.dialog_error_intimacy);
        // 内容
        descText = this.findViewById(R.id.tv_intimacy_desc);
        descText.setText(content);
        // 关闭按钮
        closeButton = this.findViewById(R.id.iv_bottom_close);
        closeButton.setOnClickListener(this);
        // 确定
        confirmButton = this.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void setupWindow(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 8703, new Class[]{Context.class}, Void.class).isSupported)
            return;
        // Outside taps do not close this dialog, but BaseDialog.onTouchEvent still reports
        // CANCEL_TOUCH_OUTSIDE to a CancelListener if one is set.
        this.setCanceledOnTouchOutside(false);
        // Each line edits the live attributes object in place; the setAttributes call below
        // applies all of them.
        getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().y = 0;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(getWindow().getAttributes());
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
        // Replaces BaseDialog's key listener, so the back key no longer reports CANCEL_BACK_KEY to
        // a CancelListener.
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 8335, new Class[]{DialogInterface.class, Integer.class, KeyEvent.class}, Boolean.class);
                if (proxy.isSupported) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    // onClose is sent only when the dialog was showing, so a back press on an
                    // already dismissed dialog reports nothing.
                    if (ErrorIntimacyDialog.this.isShowing()) {
                        dialog.dismiss();

                        if (clickListener != null) {
                            clickListener.onClose();
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8704, new Class[]{View.class}, Void.class).isSupported)
            return;
        // Views other than the two registered buttons fall through and do nothing.
        int id = v.getId();
        if (id == R.id.iv_bottom_close) {
            dismiss();

            if (clickListener != null) {
                clickListener.onClose();
            }
        } else if (id == R.id.btn_confirm) {
            dismiss();
            if (clickListener != null) {
                clickListener.onConfirm();
            }
        }
    }

    public void setClickListener(ActionListener l) {
        this.clickListener = l;
    }
}
