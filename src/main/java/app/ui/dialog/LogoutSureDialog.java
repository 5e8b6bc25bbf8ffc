/*
 * Single-button dialog that cannot be cancelled and reports a confirm press to a ConfirmListener.
 * The constructor inflates the layout, turns off back-key and outside-tap cancelling, and wires
 * the confirm button. setupWindow only sizes and centres the window and attaches the owner
 * activity. This class never calls dismiss, so closing the dialog is up to code outside it.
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

public class LogoutSureDialog extends BaseDialog {
  public static ChangeQuickRedirect changeQuickRedirect;
  public TextView confirmView;
  public TextView contentView;

  public void setClickListener(ConfirmListener listener) {
    this.listener = listener;
  }

  /**
   * This listener may be null, in which case pressing confirm does nothing.
   */
  public ConfirmListener listener;

  public LogoutSureDialog(@NonNull Context context) {
    super(context, R.style.ConfirmLogoutStyle);
    setContentView(R.layout.dialog_logout_sure);
    setCanceledOnTouchOutside(false);//点外部不可消除
    // Together with the line above, this means neither the back key nor an outside tap can close
    // the dialog.
    setCancelable(false);
    contentView = findViewById(R.id.tvContent);
    confirmView  = findViewById(R.id.btn_confirm);
    confirmView.setOnClickListener(this);
  }

  @Override public void setupWindow(Context context) {
    if (PatchProxy.proxy(new Object[] { context }, this, changeQuickRedirect, false, 8884,
        new Class[] { Context.class }, Void.class).isSupported) {
      return;
    }

    // The window wraps its content and is centred with no vertical offset. setAttributes applies
    // the edited values to the window.
    getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    getWindow().getAttributes().y = 0;
    getWindow().setGravity(Gravity.CENTER);
    getWindow().setAttributes(getWindow().getAttributes());
    // The owner activity is attached only for an Activity context.
    if (context instanceof Activity) {
      setOwnerActivity(((Activity) context));
    }
  }

  @Override public void onClick(View v) {
    if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect, false, 8885,
        new Class[] { View.class }, Void.class).isSupported) {
      return;
    }

    int id = v.getId();
    // Only btn_confirm is handled. The dialog stays showing after the callback.
    if (id == R.id.btn_confirm) {
      if (listener != null) {
        listener.onConfirm();
      }
    }
  }

  public interface ConfirmListener {
    void onConfirm();
  }
}
