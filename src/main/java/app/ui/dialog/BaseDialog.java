/*
 * Base dialog for the app. Both constructors call setupWindow, which sizes the window to wrap its
 * content, centers it, allows cancel on outside touch, records an Activity context as owner and
 * installs a back-key listener. Subclasses override setupWindow and onClick. Because setupWindow
 * runs inside the super constructor, an override runs before the subclass constructor body and
 * before its setContentView. Cancel causes reach the optional CancelListener as CANCEL_BACK_KEY
 * from the key listener or CANCEL_TOUCH_OUTSIDE from onTouchEvent. Methods that call PatchProxy
 * first return the patched result whenever a hot patch reports the call as supported.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.commoncomponent.R;

import app.ui.dialog2.ActivityDimDialog;

public class BaseDialog extends ActivityDimDialog implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 取消类型：点击返回键、点击对话框以外区域
     */
    public static final int CANCEL_TOUCH_OUTSIDE = 0;
    public static final int CANCEL_BACK_KEY = 1;

    /**
     * 取消事件监听器
     */
    public interface CancelListener {
        void onCancel(int cancelType);
    }

    /**
     * Optional and may be null; each place that reports a cancel checks for null first, so with no
     * listener the dialog just closes without a report.
     */
    public CancelListener cancelListener;

    public BaseDialog(Context context) {
        super(context, R.style.CommonDialog);
        setupWindow(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        setupWindow(context);
    }

    public void setupWindow(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 9423, new Class[]{Context.class}, Void.class).isSupported)
            return;
        setCanceledOnTouchOutside(true);
        // The size and offset are written into the window's attributes object and then pushed back
        // with setAttributes so they take effect.
        WindowManager.LayoutParams windowLayoutParams = getWindow()
                .getAttributes();
        windowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.y = 0;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(windowLayoutParams);
        // Only an Activity context can become the owner; any other context leaves the owner unset.
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 9010, new Class[]{DialogInterface.class, Integer.class, KeyEvent.class}, Boolean.class);
                if (proxy.isSupported) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                // getRepeatCount() == 0 skips the auto-repeated events that a held back key
                // produces.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    // The listener is told before the dismiss, while the dialog is still showing.
                    if (cancelListener != null) {
                        cancelListener.onCancel(CANCEL_BACK_KEY);
                    }
                    if (isShowing())
                        dialog.dismiss();
                }
                // Returning false leaves the event unconsumed, so the dialog's normal key handling
                // still receives it.
                return false;
            }
        });
    }

    /**
     * A point counts as outside only when it lies more than the system window touch slop beyond
     * the decor view's bounds. Example: with the decor 300 px wide and a slop of 16, x = -20 or
     * 317 is outside, while x = -10 or 310 is not. Returns false when there is no window.
     */
    public boolean isTouchOutside(Context context, MotionEvent event) {
        Object[] objArr = new Object[]{context, event};
        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 9425, new Class[]{Context.class, MotionEvent.class}, Boolean.class);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (getWindow() == null)
            return false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return (x < (-slop)) || (y < (-slop))
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    public void setCancelListener(CancelListener l) {
        this.cancelListener = l;
    }

    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 9424, new Class[]{MotionEvent.class}, Boolean.class);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Only ACTION_UP is checked, so one outside tap reports once. The report does not look at
        // the cancel-on-outside-touch flag, so it also fires when a subclass has turned outside
        // cancelling off.
        if (event.getAction() == MotionEvent.ACTION_UP && isTouchOutside(getContext(), event)) {
            if (cancelListener != null) {
                cancelListener.onCancel(CANCEL_TOUCH_OUTSIDE);
            }
        }

        // The framework handler does the actual cancel when outside-touch cancelling is enabled.
        return super.onTouchEvent(event);
    }

    /**
     * Empty here; subclasses register the dialog on their buttons and override this to dispatch by
     * view id.
     */
    @Override
    public void onClick(View v) {

    }
}
