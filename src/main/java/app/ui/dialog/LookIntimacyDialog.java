/*
 * Dialog that shows an intimacy value with an explanatory text chosen by the profile check, plus a
 * close icon and a confirm button. The explanation comes from the AppConfig value for the male or
 * female case and falls back to a bundled string resource when that value is null or empty. The
 * overridden setupWindow keeps cancel-on-outside-touch and installs a back-key listener that only
 * dismisses. Only the confirm button notifies ConfirmListener, and it does so after dismissing;
 * close, the back key and outside taps never reach that listener.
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

import app.util.AppConfig;
import app.util.StringUtils;
import app.user.profile.ProfilePresenter;

public class LookIntimacyDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    // 确定按钮点击监听
    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Optional; when it is null, confirm just dismisses.
     */
    public ConfirmListener listener;
    public TextView confirmButton;
    public TextView intimacyText;
    public ImageView closeButton;
    public TextView descText;

    public LookIntimacyDialog(Context context, String content) {
        super(context, R.style.ConfirmLogoutStyle);
        setContentView(R.layout.dialog_look_intimacy);
        // 亲密度
        intimacyText = findViewById(R.id.tv_intimacy);
        intimacyText.setText(content);
        // 内容
        String str = null;
        // When isNotFemale() returns true the male config key is read, otherwise the female one.
        // The "" default means a missing key yields an empty string, which triggers the fallback
        // below.
        if (ProfilePresenter.getInstance().isNotFemale()) {
            str = AppConfig.Companion.getInstance().getString(AppConfig.Companion.configValues.getIntimacyMaleContent(), "");
        } else {
            str = AppConfig.Companion.getInstance().getString(AppConfig.Companion.configValues.getIntimacyFemaleContent(), "");
        }
        // Example: in the male branch, a config value of "" falls back to
        // R.string.str_intimacy_male_content. isNotFemale() is called again here, so both lookups
        // assume its answer stays the same between the two calls.
        if (StringUtils.isNullOrEmpty(str)) {
            if (ProfilePresenter.getInstance().isNotFemale()) {
                str = context.getResources().getString(R.string.str_intimacy_male_content);
            } else {
                str = context.getResources().getString(R.string.str_intimacy_female_content);
            }
        }

        descText = findViewById(R.id.tv_intimacy_desc);
        descText.setText(str);
        // 关闭按钮
        closeButton = findViewById(R.id.iv_bottom_close);
        closeButton.setOnClickListener(this);
        // 确定
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void setupWindow(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 8679, new Class[]{Context.class}, Void.class).isSupported)
            return;
        setCanceledOnTouchOutside(true);
        getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().y = 0;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(getWindow().getAttributes());
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
        // Replaces BaseDialog's key listener, so the back key dismisses without reporting
        // CANCEL_BACK_KEY to a CancelListener.
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 8547, new Class[]{DialogInterface.class, Integer.class, KeyEvent.class}, Boolean.class);
                if (proxy.isSupported) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    if (LookIntimacyDialog.this.isShowing()) {
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8680, new Class[]{View.class}, Void.class).isSupported)
            return;
        int id = v.getId();
        // Close only dismisses; the listener is not called.
        if (id == R.id.iv_bottom_close) {
            dismiss();
        } else if (id == R.id.btn_confirm) {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    public void setClickListener(ConfirmListener l) {
        this.listener = l;
    }
}
