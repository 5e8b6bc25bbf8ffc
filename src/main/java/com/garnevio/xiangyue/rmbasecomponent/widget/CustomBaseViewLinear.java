/*
 * Base LinearLayout for views built from a layout resource: construction inflates the subclass's
 * layout into this view and then calls initViews. It also offers helpers that show the soft
 * keyboard for an EditText and hide it for a given window or for an activity's focused view.
 */
package com.garnevio.xiangyue.rmbasecomponent.widget;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.annotation.Nullable;

public abstract class CustomBaseViewLinear extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    public Context context;
    public LayoutInflater inflater;

    /**
     * Return -1 to skip inflation and build the children in initViews instead.
     */
    public abstract int getLayoutId();

    public abstract void initViews();

    public CustomBaseViewLinear(Context context) {
        this(context, null);
    }

    public CustomBaseViewLinear(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBaseViewLinear(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Both abstract methods run inside the superclass constructor, before subclass fields are
        // initialized, so they must not depend on those fields; any exception or OutOfMemoryError
        // is printed and swallowed, leaving a partly built view.
        try {
            if (getLayoutId() != -1) {
                this.inflater.inflate(getLayoutId(), this, true);
            }
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
        }
    }

    public boolean showKeyboard(Context context, EditText editText) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, editText}, this, changeQuickRedirect, false, 10434, new Class[]{Context.class, EditText.class}, Boolean.class);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The EditText is made focusable and focused first so the soft input has a target; returns
        // showSoftInput's result, or false if any step throws.
        try {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            return ((InputMethodManager) context.getSystemService("input_method")).showSoftInput(editText, 2);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike hideKeyboard, this has no null check or try block, so a null activity throws.
     */
    public void hideKeyboardFromWindow(Activity activity, IBinder windowToken) {
        if (PatchProxy.proxy(new Object[]{activity, windowToken}, this, changeQuickRedirect, false, 10435, new Class[]{Activity.class, IBinder.class}, Void.class).isSupported) {
            return;
        }
        ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(windowToken, 0);
    }

    public void hideKeyboard(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 10436, new Class[]{Activity.class}, Void.class).isSupported) {
            if (activity == null) {
                return;
            }
            try {
                View view = activity.getCurrentFocus();
                // With no focused view in the activity there is no window token to use, so nothing
                // is hidden.
                if (view != null) {
                    ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
