/*
 * Modal dialog with cancel and confirm buttons, using the ConfirmLogoutStyle theme, which reports
 * the user's choice to a ButtonClickListener. The constructor inflates the layout and sends both
 * button clicks to this dialog's onClick. setupWindow makes the dialog non-cancellable, centred
 * and sized to its content. Each button press dismisses the dialog and then calls the matching
 * listener method.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.garnevio.xiangyue.commoncomponent.R;

public class LogoutCancelDialog extends BaseDialog {
  public static ChangeQuickRedirect changeQuickRedirect;
  public TextView cancelView;
  public TextView confirmView;
  public TextView contentView;

  public void setClickListener(ButtonClickListener listener) {
    this.listener = listener;
  }

  /**
   * This listener may be null, in which case either button only dismisses the dialog.
   */
  public ButtonClickListener listener;

  public LogoutCancelDialog(@NonNull Context context) {
    super(context, R.style.ConfirmLogoutStyle);
    // The views must be looked up after setContentView, because findViewById searches the inflated
    // layout.
    setContentView(R.layout.dialog_logout_cancel);
    contentView = findViewById(R.id.tvContent);
    cancelView  = findViewById(R.id.btn_cancel);
    cancelView.setOnClickListener(this);
    confirmView  = findViewById(R.id.btn_confirm);
    confirmView.setOnClickListener(this);
  }

  @Override public void setupWindow(Context context) {
    if (PatchProxy.proxy(new Object[] { context }, this, changeQuickRedirect, false, 7976,
        new Class[] { Context.class }, Void.class).isSupported) {
      return;
    }

    setCanceledOnTouchOutside(false);//点外部不可消除
    // With setCancelable(false) the back key cannot close the dialog either, so the user has to
    // press one of the two buttons.
    setCancelable(false);
    // WRAP_CONTENT in both directions, with CENTER gravity and no vertical offset, puts the
    // content-sized window in the middle of the screen. setAttributes pushes the edited attributes
    // back to the window.
    getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    getWindow().getAttributes().y = 0;
    getWindow().setGravity(Gravity.CENTER);
    getWindow().setAttributes(getWindow().getAttributes());
    // The owner activity is set only when the context is an Activity; any other context leaves it
    // unset.
    if (context instanceof Activity) {
      setOwnerActivity(((Activity) context));
    }
  }

  @Override public void onClick(View v) {
    if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect, false, 7977,
        new Class[] { View.class }, Void.class).isSupported) {
      return;
    }

    int id = v.getId();
    if (id == R.id.btn_cancel) {
      // The dialog is dismissed before the callback, so the listener runs with the dialog already
      // closed.
      dismiss();
      if (listener != null) {
        listener.onCancel();
      }
    } else if (id == R.id.btn_confirm) {
      dismiss();
      if (listener != null) {
        listener.onConfirm();
      }
    }
  }

  public interface ButtonClickListener {
    void onConfirm();
    void onCancel();
  }
}
