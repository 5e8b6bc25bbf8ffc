/*
 * General dialog with a title, content text and cancel and confirm buttons; setters fill in the
 * labels, title weight and confirm colour before it is shown. Both buttons route through onClick,
 * which dismisses the dialog and passes it to a TwoButtonListener. setupWindow centres the window,
 * lets an outside tap close it, and installs a key listener whose back-key behaviour follows
 * blockBackKey. hideTitle and hideContent collapse parts of the layout.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.commoncomponent.R;

import app.ui.dialog2.ConfirmDialog;

public class TwoButtonDialog extends BaseDialog {
  public static ChangeQuickRedirect changeQuickRedirect;
  public TwoButtonListener listener;
  public TextView cancelView;
  public TextView confirmView;
  public TextView titleView;
  public TextView contentView;
  /**
   * False by default, so the back key closes the dialog. When true, the back key is consumed and
   * the dialog stays open.
   */
  public boolean blockBackKey = false;

  @Override public void setupWindow(Context context) {
    if (PatchProxy.proxy(new Object[] { context }, this, changeQuickRedirect, false, 8020,
        new Class[] { Context.class }, Void.class).isSupported) {
      return;
    }

    setCanceledOnTouchOutside(true);//点外部可消除
    getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    getWindow().getAttributes().y = 0;
    getWindow().setGravity(Gravity.CENTER);
    getWindow().setAttributes(getWindow().getAttributes());
    if (context instanceof Activity) {
      setOwnerActivity(((Activity) context));
    }

    // The listener reads blockBackKey each time a key event arrives, so calling setBlockBackKey
    // after setup still takes effect.
    setOnKeyListener(new OnKeyListener() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public boolean onKey(android.content.DialogInterface dialogInterface, int keyCode,
          KeyEvent keyEvent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialogInterface,new Integer(keyCode),keyEvent}, this, changeQuickRedirect, false, 9406, new Class[]{android.content.DialogInterface.class,Integer.class,KeyEvent.class}, Boolean.class);
        if (result.isSupported) {
          return (Boolean) result.result;
        }
        // Only the first back-key event acts; repeats from a held key are ignored. The handler
        // does not dismiss while blockBackKey is true, and the event is then consumed; otherwise
        // it is left unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
            && keyEvent.getRepeatCount() == 0) {
          if (TwoButtonDialog.this.isShowing() && blockBackKey==false) {
            dialogInterface.dismiss();
          }
          return blockBackKey;
        }
        return false;
      }
    });
  }

  public void hideTitle(){
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8022, new Class[0], Void.class).isSupported) {
      return;
    }
    // Once the title is gone, the content view gets explicit margins of 20dp at the sides, 40dp on
    // top and none below. It fills its parent, and the margins are converted to pixels for the
    // screen density.
    titleView.setVisibility(View.GONE);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    layoutParams.setMargins(dpToPx(getContext(),20), dpToPx(getContext(),40), dpToPx(getContext(),20), 0);
    contentView.setLayoutParams(layoutParams);
  }

  //dp转px
  private int dpToPx(Context context,float dpValue) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{context,new Float(dpValue)}, this, changeQuickRedirect, false, 8030, new Class[]{Context.class,Float.class}, Integer.class);
    if (result.isSupported) {
      return ((Number) result.result).intValue();
    }
    // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.625, 20dp gives 52.5
    // + 0.5 = 53.0, which becomes 53 px instead of 52.
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }

  public void hideContent(){
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8023, new Class[0], Void.class).isSupported) {
      return;
    }
    // Only the visibility changes here; the title keeps its layout.
    contentView.setVisibility(View.GONE);
  }

  public TwoButtonDialog(@NonNull Context context) {
    super(context);
    setContentView(R.layout.dialog_two_button);
    titleView = (TextView) findViewById(R.id.tv_title);
    contentView = findViewById(R.id.txt_content);
    cancelView  = (TextView) findViewById(R.id.btn_cancel);
    cancelView.setOnClickListener(this);
    confirmView  = (TextView) findViewById(R.id.btn_confirm);
    confirmView.setOnClickListener(this);
  }

  /**
   * Static factory that returns a new ConfirmDialog for the context. It neither creates nor shows
   * a TwoButtonDialog.
   */
  public static ConfirmDialog newLoadingDialog(Context context) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8021, new Class[]{Context.class}, ConfirmDialog.class);
    if (result.isSupported) {
      return (ConfirmDialog) result.result;
    } else {
      return new ConfirmDialog(context);
    }
  }

  @Override public void onClick(View v) {
    if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect, false, 8029,
        new Class[] { View.class }, Void.class).isSupported) {
      return;
    }

    int id = v.getId();
    if (id == R.id.btn_cancel) {
      // The dialog is dismissed before the listener runs and dismissed again after it returns. The
      // listener receives this dialog instance.
      dismiss();
      if (listener != null) {
        listener.onCancel(this);
      }

      dismiss();
    } else if (id == R.id.btn_confirm) {
      dismiss();
      if (listener != null) {
        listener.onConfirm(this);
      }

      dismiss();
    }
  }

  public void setTitleBold(boolean bold) {
    if (PatchProxy.proxy(new Object[]{new Boolean(bold)}, this, changeQuickRedirect, false, 8019, new Class[]{Boolean.class}, Void.class).isSupported) {
      return;
    }
    // Typeface.defaultFromStyle uses the default font family, so any custom font set on the title
    // is replaced.
    titleView.setTypeface(bold?Typeface.defaultFromStyle(Typeface.BOLD):Typeface.defaultFromStyle(Typeface.NORMAL));
  }

  public void setTitleText(String text) {
    if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 8024, new Class[]{String.class}, Void.class).isSupported) {
      return;
    }
    titleView.setText(text);
  }

  public void setContent(String text) {
    if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 8025, new Class[]{String.class}, Void.class).isSupported) {
      return;
    }
    contentView.setText(text);
  }

  public void setBlockBackKey(boolean isblock) {
    this.blockBackKey = isblock;
  }

  public void setCancelText(String text) {
    if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 8026, new Class[]{String.class}, Void.class).isSupported) {
      return;
    }
    cancelView.setText(text);
  }

  public void setConfirmText(String text) {
    if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 8028, new Class[]{String.class}, Void.class).isSupported) {
      return;
    }
    confirmView.setText(text);
  }

  public void setConfirmTextColor(int color) {
    if (PatchProxy.proxy(new Object[] { new Integer(color) }, this, changeQuickRedirect, false,
        8027, new Class[] { Integer.class }, Void.class).isSupported) {
      return;
    }
    // The color argument is a packed ARGB value, not a color resource id.
    confirmView.setTextColor(color);
  }

  /**
   * Both callbacks receive the dialog that was clicked, so one listener can serve several dialogs.
   */
  public interface TwoButtonListener {

    void onCancel(TwoButtonDialog dialog);

    void onConfirm(TwoButtonDialog dialog);
  }

  public void setOnBtnClickListener(TwoButtonListener listener) {
    this.listener = listener;
  }
}
