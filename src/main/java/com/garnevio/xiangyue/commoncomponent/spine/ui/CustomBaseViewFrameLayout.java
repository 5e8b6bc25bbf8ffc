/*
 * FrameLayout base that inflates the subclass's layout into itself during construction and then
 * calls initViews; a getLayoutId of -1 means no layout. The one-argument constructor calls
 * initViews even without a layout, the attribute constructor only with one. An OutOfMemoryError
 * while inflating is printed and leaves the view partly built. Both abstract methods run inside
 * this constructor, before subclass field initializers.
 */
package com.garnevio.xiangyue.commoncomponent.spine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * 自定义视图类
 */
public abstract class CustomBaseViewFrameLayout extends FrameLayout {
    public Context context;
    public LayoutInflater inflater;

    public CustomBaseViewFrameLayout(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        try {
            if (getLayoutId() != -1) {
                inflater.inflate(getLayoutId(), this, true);
            }
            initViews();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public CustomBaseViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        try {
            if (getLayoutId() != -1) {
                inflater.inflate(getLayoutId(), this, true);
                initViews();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public abstract void initViews();
    public abstract int getLayoutId();
}
