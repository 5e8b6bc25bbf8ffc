/*
 * Centered, wrap-content dialog base that reports two kinds of user cancel to one
 * OnCancelListener: a back key press and a touch outside the window. Both constructors call
 * initWindow, which sets the size, gravity, owner activity and back-key handler. onTouchEvent uses
 * isTouchOutside to detect outside touches. Both paths share the listener set through setListener,
 * and it may be null, in which case only the dialog's own handling runs.
 */
package app.ui.dialog2;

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
import com.garnevio.xiangyue.rmbasecomponent.R;

public class BaseDialog extends ActivityDimDialog implements View.OnClickListener {

    /**
     * Read by the PatchProxy.proxy calls below; when a call's result is supported, that result is
     * returned instead of running the rest of the method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Values passed to OnCancelListener.onAction to say which gesture triggered it.
     */
    public static final int TYPE_OUTSIDE_TOUCH = 0;
    public static final int TYPE_BACK_KEY = 1;
    public OnCancelListener listener;

    /**
     * Static accessor the anonymous key listeners use to read the listener at key time, not at
     * registration, so a later setListener still takes effect.
     */
    public static OnCancelListener getListener(BaseDialog baseDialog) {
        return baseDialog.listener;
    }

    public interface OnCancelListener {
        void onAction(int type);
    }

    public BaseDialog(Context context) {
        super(context, R.style.CommonDialog);
        // initWindow can be overridden, so a subclass override runs here, before that subclass's
        // own field initializers and constructor body.
        initWindow(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    public void initWindow(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 9783, new Class[]{Context.class}, Void.class).isSupported) {
            return;
        }
        setCanceledOnTouchOutside(true);

        getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A y offset of 0 with CENTER gravity keeps the window exactly centred.
        getWindow().getAttributes().y = 0;
        //设置居中显示
        getWindow().setGravity(Gravity.CENTER);
        // Writing the edited attributes back makes the window apply the new width, height and
        // offset.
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
                PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 10433, new Class[]{DialogInterface.class, Integer.class, KeyEvent.class}, Boolean.class);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // Key code 4 is KeyEvent.KEYCODE_BACK; the repeat-count check ignores auto-repeat
                // events while the key is held.
                if (keyCode == 4 && event.getRepeatCount() == 0) {
                    if (getListener(BaseDialog.this) != null) {
                        getListener(BaseDialog.this).onAction(TYPE_BACK_KEY);
                    }
                    // Avoids dismissing twice, for example when the listener already dismissed the
                    // dialog.
                    if (BaseDialog.this.isShowing()) {
                        dialog.dismiss();
                    }
                }

                // Returning false leaves the event unconsumed, so the dialog's default back
                // handling still runs after this.
                return false;
            }
        });

    }

    /**
     * Empty here; ConfirmDialog overrides it to route its button clicks.
     */
    @Override
    public void onClick(View v) {

    }

    // context is needed to get the ViewConfiguration.
    public boolean isTouchOutside(Context context, MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, event}, this, changeQuickRedirect, false, 9785, new Class[]{Context.class, MotionEvent.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Without a window there are no bounds to compare against, so the touch counts as inside.
        if (getWindow() == null) {
            return false;
        }
        // The check treats the coordinates as relative to the window, and slop widens the inside
        // area: with slop 8 and decor width 300, x = 305 is inside and x = 309 is outside.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();

        View decorView = getWindow().getDecorView();

        return (
                x < -slop ||
                        y < -slop ||
                        x > (decorView.getWidth() + slop) ||
                        y > (decorView.getHeight() + slop)
        );
    }

    public void setListener(OnCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 9784, new Class[]{MotionEvent.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // This runs for every event that lands outside, so one gesture can call onAction more than
        // once.
        if (isTouchOutside(getContext(), event)) {
            if (listener != null) {
                listener.onAction(TYPE_OUTSIDE_TOUCH);
            }
        }

        // The event goes to the superclass whatever the listener did.
        return super.onTouchEvent(event);
    }
}
