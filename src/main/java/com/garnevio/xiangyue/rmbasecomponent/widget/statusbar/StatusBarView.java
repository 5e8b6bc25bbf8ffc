/*
 * A bare View subclass that adds only the two standard constructors and the static PatchProxy hook
 * field, inheriting all sizing and drawing from View.
 */
package com.garnevio.xiangyue.rmbasecomponent.widget.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;

public class StatusBarView extends View {
    public static ChangeQuickRedirect changeQuickRedirect;

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context) {
        super(context);
    }


}
