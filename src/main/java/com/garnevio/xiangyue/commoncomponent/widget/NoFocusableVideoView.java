/*
 * VideoView that never takes focus: each constructor calls disableFocus after super, which turns
 * off focusability in both normal and touch mode and drops any focus already held.
 */
package com.garnevio.xiangyue.commoncomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NoFocusableVideoView extends VideoView {

	public static ChangeQuickRedirect changeQuickRedirect;
	private void disableFocus(){
     if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8186, new Class[0], Void.class).isSupported) {
            return;
        }
	    setFocusable(false);
	    setFocusableInTouchMode(false);
	    // Both flags are cleared first, so the view cannot take focus again at once.
	    clearFocus();
	}
	
	public NoFocusableVideoView(Context context) {
		super(context);
		disableFocus();
	}

	public NoFocusableVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		disableFocus();
	}

	public NoFocusableVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		disableFocus();
	}

	public NoFocusableVideoView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		disableFocus();
	}
}
