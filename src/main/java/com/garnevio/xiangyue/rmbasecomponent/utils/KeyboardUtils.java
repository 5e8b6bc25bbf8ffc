/*
 * Shows and hides the soft keyboard through the system InputMethodManager, and clears the
 * manager's references to an activity's views. Each method returns quietly on a null argument or a
 * missing service. The activity form of hideSoftInput resolves a view and passes it to the view
 * form, because hiding needs only that view's window token.
 */
package com.garnevio.xiangyue.rmbasecomponent.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/** Soft-keyboard helpers. */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The view is made focusable and asked for focus before showing, since the input method
        // serves the focused view.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view still supplies the window's token.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Clears the views the input method manager still holds for a finished activity. */
    public static void fixSoftInputLeaks(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each name is tried on its own. A field the platform lacks throws, the error is
        // swallowed, and the loop moves on. A field is cleared only when its view shares the
        // finishing activity's root view.
        for (String name : new String[]{"mLastSrvView", "mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object obj = field.get(imm);
                if (obj instanceof View && ((View) obj).getRootView() == activity.getWindow().getDecorView().getRootView()) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
