/*
 * An image view whose alpha follows its pressed state: each pressed-state change is passed to a
 * ViewAlphaHelper that is created on first use.
 */
package com.garnevio.xiangyue.rmbasecomponent.commontitlebarlib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.config.ui.ViewAlphaHelper;

/**
 * Alpha点击状态的ImageView
 */
public class UIAlphaImgButton extends AppCompatImageView {

    public ViewAlphaHelper alphaHelper;

    public UIAlphaImgButton(Context context) {
        super(context);
    }

    public UIAlphaImgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIAlphaImgButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ViewAlphaHelper getAlphaViewHelper() {
        // Created lazily, so a button that is never pressed never builds a helper.
        if (alphaHelper == null) {
            alphaHelper = new ViewAlphaHelper(this);
        }
        return alphaHelper;
    }

    @Override
    public void setPressed(boolean pressed) {
        // super runs first, so the pressed state is recorded before the helper applies the
        // matching alpha.
        super.setPressed(pressed);
        getAlphaViewHelper().applyAlpha(this, pressed);
    }

}
