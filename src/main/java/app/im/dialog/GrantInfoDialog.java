/*
 * Centered two-button dialog that reports refuse or agree to an optional ChoiceListener and then
 * closes. The constructor inflates the layout and routes both buttons to onClick. setupWindow
 * sizes and centers the window, and setResultListener installs the listener.
 */
package app.im.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.garnevio.xiangyue.imbizcomponent.R;

import app.ui.dialog.BaseDialog;

public class GrantInfoDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public TextView refuseView;
    public TextView agreeView;
    public ChoiceListener resultListener;

    public GrantInfoDialog(Context context) {
        super(context, R.style.ConfirmLogoutStyle);
        setContentView(R.layout.dialog_grant_info);
        // Touches outside do not close it, but the back key still can; that path does not pass
        // through onClick, so no choice is reported from it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        refuseView = findViewById(R.id.tv_grant_info_refuse);
        // setContentView must run first, or findViewById returns null here; BaseDialog provides
        // onClick as the shared click listener.
        refuseView.setOnClickListener(this);
        agreeView = findViewById(R.id.tv_grant_info_agree);
        agreeView.setOnClickListener(this);
    }

    @Override
    public void setupWindow(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1972, new Class[]{Context.class}, Void.class).isSupported)
            return;
        // WRAP_CONTENT for both sizes lets the layout decide the dialog's size.
        getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置正中间
        getWindow().getAttributes().y = 0;
        getWindow().setGravity(Gravity.CENTER);

        // The attributes were edited in place; passing them back through setAttributes is what
        // makes the window apply them.
        getWindow().setAttributes(getWindow().getAttributes());
    }

    /**
     * Returns this so it can be chained after the constructor; passing null turns reporting off.
     */
    public GrantInfoDialog setResultListener(ChoiceListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1973, new Class[]{View.class}, Void.class).isSupported)
            return;
        int id = v.getId();
        if (id == R.id.tv_grant_info_refuse) {
            // The listener runs before dismiss, and dismiss happens even without a listener;
            // clicks on any other view id are ignored.
            if (resultListener != null) {
                resultListener.onChoice(ChoiceListener.RESULT_CANCEL);
            }
            dismiss();
        } else if (id == R.id.tv_grant_info_agree) {
            if (resultListener != null) {
                resultListener.onChoice(ChoiceListener.RESULT_CONFIRM);
            }
            dismiss();
        }
    }

    public interface ChoiceListener {
        /**
         * Values passed to onChoice: refuse sends RESULT_CANCEL and agree sends RESULT_CONFIRM.
         */
        int RESULT_CANCEL = 0x02;
        int RESULT_CONFIRM = 0x01;

        void onChoice(int status);
    }
}
