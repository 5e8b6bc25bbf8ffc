/*
 * Builds, fills in and shows a TwoButtonDialog with a bold title in a single call, then returns it
 * so the caller keeps a handle.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DialogUtils {
  public static ChangeQuickRedirect changeQuickRedirect;

  public static Dialog showTwoButtonDialog(Context context, String title, String content,
      String cancelTxt, String confirmTxt, TwoButtonDialog.TwoButtonListener listener) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{context,title,content,cancelTxt,confirmTxt,listener}, null, changeQuickRedirect, true, 9251, new Class[]{Context.class,String.class,String.class,String.class,String.class,TwoButtonDialog.TwoButtonListener.class}, Dialog.class);
    if (result.isSupported) {
      return (Dialog) result.result;
    }
    // A null context yields null instead of a dialog, so callers must check the return value
    // before using it.
    if (context==null) {
      return null;
    }
    TwoButtonDialog dialog = new TwoButtonDialog(context);
    dialog.setTitleText(title);
    dialog.setTitleBold(true);
    dialog.setContent(content);
    dialog.setCancelText(cancelTxt);
    dialog.setConfirmText(confirmTxt);
    dialog.setOnBtnClickListener(listener);
    // show can throw, for example when the window token is no longer valid. The exception is
    // printed and the dialog is still returned, even though it may not be on screen.
    try {
      dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return dialog;
  }
}
