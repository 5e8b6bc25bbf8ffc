/*
 * Two-button confirm dialog built on BaseDialog. The constructor inflates R.layout.dialog, looks
 * up the title, content and both buttons, and registers itself as their click listener. onClick
 * forwards a cancel or confirm click to the OnButtonClickListener, and neither button dismisses
 * the dialog here, so that listener decides what happens next. The overridden initWindow repeats
 * the base window setup but adds the persistent flag. That flag stops the back key from closing
 * the dialog while still notifying the OnCancelListener.
 */
package app.ui.dialog2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.rmbasecomponent.R;

public class ConfirmDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TextView titleView;
    public TextView contentView;
    public Button cancelButton;
    public Button confirmButton;
    public OnButtonClickListener btnClickListener;
    /**
     * When true, the back key notifies the OnCancelListener but neither dismisses the dialog nor
     * reaches the default handling. The value is read at key time, so it can change while the
     * dialog shows. Its initializer runs after the base constructor has already called initWindow,
     * which works only because nothing reads it there.
     */
    public boolean persistent = false;

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /**
     * Same as new ConfirmDialog(context) unless PatchProxy supplies the result.
     */
    public static ConfirmDialog create(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10461, new Class[]{Context.class}, ConfirmDialog.class);
        if (proxy.isSupported) {
            return (ConfirmDialog) proxy.result;
        }
        return new ConfirmDialog(context);
    }

    public ConfirmDialog(Context context) {
        super(context);
        // Every findViewById below needs this layout; an id missing from it would leave a null
        // field that the setters later dereference.
        setContentView(R.layout.dialog);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.txt_content);
        cancelButton = findViewById(R.id.btn_cancel);
        // Both buttons go to onClick, which tells them apart by view id.
        cancelButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initWindow(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 10460, new Class[]{Context.class}, Void.class).isSupported) {
            return;
        }
        setCanceledOnTouchOutside(true);

        getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().y = 0;
        //设置居中显示
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(this.getWindow().getAttributes());

        //设置dialog拥有者Activity
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);//这个函数需要Activity类型
        }

        //boolean应该是表示事件已经被消费了。
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            public ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 9725, new Class[]{DialogInterface.class, Integer.class, KeyEvent.class}, Boolean.class);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // The OnCancelListener is told about the back press even when persistent blocks
                // the dismiss.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (getListener(ConfirmDialog.this) != null) {
                        getListener(ConfirmDialog.this).onAction(TYPE_BACK_KEY);
                    }
                    // A persistent dialog stays open here and has to be closed some other way, for
                    // example from the button listener.
                    if (isShowing() && !persistent) {
                        dialog.dismiss();
                    }
                }
                // Unconsumed, so the dialog's default back handling still receives the event, except
                // for the back key when persistent.
                return keyCode == KeyEvent.KEYCODE_BACK && persistent;
            }
        });
    }

    public void hideTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10462, new Class[0], Void.class).isSupported) {
            return;
        }
        // GONE also removes the title's layout space, so the content moves up.
        titleView.setVisibility(View.GONE);
    }



    public void setContent(String content) {
        if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 10464, new Class[]{String.class}, Void.class).isSupported) {
            return;
        }
        contentView.setText(content);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10468, new Class[]{View.class}, Void.class).isSupported) {
            return;
        }
        // Clicks are matched by id; with no listener set, both buttons do nothing, because this
        // method never dismisses the dialog.
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            if (btnClickListener != null) {
                btnClickListener.onCancel(this);
            }
        } else if (id == R.id.btn_confirm) {
            if (btnClickListener != null) {
                btnClickListener.onConfirm(this);
            }
        }
    }

    public void setCancelText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 10465, new Class[]{String.class}, Void.class).isSupported) {
            return;
        }
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 10467, new Class[]{String.class}, Void.class).isSupported) {
            return;
        }
        confirmButton.setText(text);
    }

    /**
     * textColor is a color value such as 0xFFFF0000, not a color resource id.
     */
    public void setConfirmTextColor(int textColor) {
        if (PatchProxy.proxy(new Object[]{new Integer(textColor)}, this, changeQuickRedirect, false, 10466, new Class[]{Integer.class}, Void.class).isSupported) {
            return;
        }
        confirmButton.setTextColor(textColor);
    }

    /**
     * Passing null makes both buttons inert.
     */
    public void setOnBtnClickListener(OnButtonClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    public void setTitle(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 10463, new Class[]{String.class}, Void.class).isSupported) {
            return;
        }
        titleView.setText(title);
    }

    /**
     * Both callbacks receive the dialog so the listener can dismiss it or read its state.
     */
    public interface OnButtonClickListener {
        void onConfirm(ConfirmDialog dialog);

        void onCancel(ConfirmDialog dialog);
    }


}
