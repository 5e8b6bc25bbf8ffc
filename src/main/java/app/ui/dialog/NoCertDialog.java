/*
 * Blocking prompt whose confirm button opens the authentication screen through ARouter. The
 * overridden setupWindow sizes and centers the window but installs no key listener. The
 * constructor then makes the dialog non-cancelable, so neither the back key nor outside taps close
 * it. The gold count and tip views are looked up but not filled in here, and callers reach the tip
 * view through getTipText.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.garnevio.xiangyue.commoncomponent.R;

public class NoCertDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TextView confirmButton;
    public TextView goldCountText;
    public TextView tipText;

    public NoCertDialog(Context context) {
        super(context, R.style.ConfirmLogoutStyle);
        setContentView(R.layout.dialog_no_cert);
        // 金币数量
        goldCountText = findViewById(R.id.tv_gold_count);
        // 提示内容
        tipText = findViewById(R.id.tv_tip);
        // 确定
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        // These calls run after setupWindow, which the super constructor already called, so they
        // override its setCanceledOnTouchOutside(true) and the final state is not cancelable.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setupWindow(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 8171, new Class[]{Context.class}, Void.class).isSupported)
            return;
        setCanceledOnTouchOutside(true);
        getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().y = 0;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(getWindow().getAttributes());
        // Only an Activity context becomes the owner; no back-key listener is set here, unlike
        // BaseDialog.
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    /**
     * Returns the inflated tip view so a caller can set its text; the constructor leaves it
     * unchanged.
     */
    public TextView getTipText() {
        return tipText;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8172, new Class[]{View.class}, Void.class).isSupported)
            return;
        int id = v.getId();
        // Navigation does not dismiss the dialog, and this method never closes it, so it stays
        // showing after the authentication screen opens.
        if (id == R.id.btn_confirm) {
            // 去认证页面
            ARouter.getInstance().build("/user/authentication").navigation(getContext());
        }
    }
}
