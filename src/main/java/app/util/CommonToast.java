/*
 * Shows short and long toasts through ToastUtils with one shared background drawable and white
 * text, and builds a custom icon Toast without showing it. Each duration has a resource-id variant
 * and a text variant. The Any variants pick between those two by runtime type. show, showError,
 * showWarning and showRes all end in the short variants. Every method that is not a one-line
 * delegate first calls PatchProxy with its own number and returns early when that call reports
 * support, handing back the patch's result where there is one.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.rmbasecomponent.R;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.user.AppContext;

/**
 * <pre>
 * 作用：消息提示工具类
 */
public final class CommonToast {
    /**
     * Robust hook used by all the static methods here; each passes it to PatchProxy.proxy with a
     * distinct number so a patch can take over that one method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Always throws, so the class is used only through its static methods.
     */
    public CommonToast() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void showLongRes(@StringRes int messageId) {
        // Number 9549 identifies this method to the patch; when isSupported is true the patch has
        // handled the call and the toast below is skipped.
        if (PatchProxy.proxy(new Object[]{new Integer(messageId)}, null, changeQuickRedirect, true, 9549, new Class[]{Integer.class}, Void.class).isSupported) {
            return;
        }
        // Unlike showLong there is no empty check here; the resource id is passed straight to
        // ToastUtils with the shared background, white text and long duration.
        ToastUtils.make().setBgResource(R.drawable.bg_commontoast).setTextColor(AppContext.getContext().getResources().getColor(R.color.white)).setDurationIsLong(true).show(messageId);
    }

    public static void showLong(CharSequence message) {
        if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 9548, new Class[]{CharSequence.class}, Void.class).isSupported) {
            return;
        } else if (message != null && message.length() > 0) {
            ToastUtils.make().setBgResource(R.drawable.bg_commontoast).setTextColor(AppContext.getContext().getResources().getColor(R.color.white)).setDurationIsLong(true).show(message);
        }
    }

    public static void showLongAny(@Nullable Object any) {
        if (PatchProxy.proxy(new Object[]{any}, null, changeQuickRedirect, true, 9550, new Class[]{Object.class}, Void.class).isSupported) {
            return;
        } else if (any instanceof Integer) {
            showLongRes(((Integer) any).intValue());
        } else if (any instanceof String) {
            showLong((String) any);
        }
    }

    public static void showShortRes(@StringRes int messageId) {
        if (PatchProxy.proxy(new Object[]{new Integer(messageId)}, null, changeQuickRedirect, true, 9545, new Class[]{Integer.class}, Void.class).isSupported) {
            return;
        }
        ToastUtils.make().setBgResource(R.drawable.bg_commontoast).setTextColor(AppContext.getContext().getResources().getColor(R.color.white)).setDurationIsLong(false).show(messageId);
    }

    public static void showShort(CharSequence message) {
        if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 9546, new Class[]{CharSequence.class}, Void.class).isSupported) {
            return;
        } else if (message != null && message.length() > 0) {
            ToastUtils.make().setBgResource(R.drawable.bg_commontoast).setTextColor(AppContext.getContext().getResources().getColor(R.color.white)).setDurationIsLong(false).show(message);
        }
    }

    public static void showShortAny(@Nullable Object any) {
        if (PatchProxy.proxy(new Object[]{any}, null, changeQuickRedirect, true, 9547, new Class[]{Object.class}, Void.class).isSupported) {
            return;
        } else if (any instanceof Integer) {
            showShortRes(((Integer) any).intValue());
        } else if (any instanceof String) {
            showShort((String) any);
        }
    }

    /**
     * show, showError and showWarning all take the same short path, so the three look identical on
     * screen.
     */
    public static void show(CharSequence message) {
        showShort(message);
    }

    public static void showError(CharSequence message) {
        showShort(message);
    }

    public static void showWarning(CharSequence message) {
        showShort(message);
    }

    public static void showRes(@StringRes int messageId) {
        showShortRes(messageId);
    }

    /**
     * Builds the toast but does not show it: callers must call show() on the result and must
     * handle null, which is returned when anything in the try block throws.
     */
    public static Toast createIconToast(CharSequence message, int iconResId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{message, new Integer(iconResId)}, null, changeQuickRedirect, true, 9551, new Class[]{CharSequence.class, Integer.class}, Toast.class);
        if (result.isSupported) {
            return (Toast) result.result;
        }
        try {
            // The long duration set by makeText is kept; only the content view is replaced below.
            Toast toast = Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_LONG);
            LayoutInflater LayoutInflater = (LayoutInflater) AppContext.getContext().getSystemService("layout_inflater");
            // Inflated with a null root, so the layout's root layout parameters are not applied.
            View view = LayoutInflater.inflate(R.layout.volume_common_toast, null);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            // Both ids must exist in volume_common_toast; a missing one gives null, the following
            // setter throws, and the catch turns that into a null return.
            ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
            icon.setImageResource(iconResId);
            tvMessage.setText(message);
            toast.setView(view);
            toast.setGravity(17, 0, 0);
            return toast;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
