/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview; not served by Maven Central): a picker shown as a dialog holding the app's layout. The wheels are a drawing matter left out here; the selection is the one set through the builder, and returnData reports it.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.listener.CustomListener;

public abstract class BasePickerView {
    protected final Context context;
    protected View contentView;
    private Dialog dialog;
    private final boolean cancelable;

    protected BasePickerView(Context context, int layoutRes, CustomListener customListener, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
        if (layoutRes != 0) {
            contentView = LayoutInflater.from(context).inflate(layoutRes, new FrameLayout(context), false);
            if (customListener != null) {
                customListener.customLayout(contentView);
            }
        }
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.setCanceledOnTouchOutside(cancelable);
            if (contentView != null) {
                dialog.setContentView(contentView);
            }
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public abstract void returnData();
}
