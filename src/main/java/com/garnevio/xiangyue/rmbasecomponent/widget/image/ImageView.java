/*
 * Wraps an AppCompat image view with a material ripple and a theme-driven style. Each constructor
 * runs init, which builds the ripple through a lazily created RippleManager and resolves a theme
 * style id. Attaching to a window registers for theme changes and applies the current value at
 * once, and detaching cancels any ripple and unregisters. Touches and clicks pass through the same
 * RippleManager. Each method first asks PatchProxy and, when it reports the call supported,
 * returns its result instead of running the body.
 */
package com.garnevio.xiangyue.rmbasecomponent.widget.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.annotation.NonNull;

import com.rey.material.app.ThemeManager;
import com.rey.material.drawable.RippleDrawable;
import com.rey.material.widget.RippleManager;
import com.rey.material.util.ViewUtil;

/**
 * description ：ripple image view
 */
public class ImageView extends AppCompatImageView implements ThemeManager.OnThemeChangedListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Last value applied from the theme; Integer.MIN_VALUE makes the first onThemeChanged see a
     * difference and apply it.
     */
    public int themeColor = Integer.MIN_VALUE;
    /**
     * Theme style id resolved in init; 0 means no theme style, and attach and detach then skip the
     * theme listener. It stays 0 in the layout editor.
     */
    public int themeAttr;
    /**
     * Created on first use by getRippleManager, so read it through that method.
     */
    public RippleManager rippleManager;

    public ImageView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * Hands the value to ViewUtil.applyStyle, then rebuilds the ripple with the same value as the
     * ripple manager's default argument.
     */
    public void setRippleColor(int rippleColor) {
        if (PatchProxy.proxy(new Object[]{new Integer(rippleColor)}, this, changeQuickRedirect, false, 10451, new Class[]{Integer.class}, Void.class).isSupported) {
            return;
        }
        ViewUtil.applyStyle(this, rippleColor);
        initRipple(getContext(), null, 0, rippleColor);
    }

    public void initRipple(Context context, AttributeSet attrs, int defStyleAttr, int defColor) {
        if (PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defColor)}, this, changeQuickRedirect, false, 10452, new Class[]{Context.class, AttributeSet.class, Integer.class, Integer.class}, Void.class).isSupported) {
            return;
        }
        getRippleManager().onCreate(this, context, attrs, defStyleAttr, defColor);
    }

    /**
     * Sets up the ripple from the XML attributes first, then resolves themeAttr, which
     * onAttachedToWindow checks.
     */
    public void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, 10450, new Class[]{Context.class, AttributeSet.class, Integer.class, Integer.class}, Void.class).isSupported) {
            return;
        }
        initRipple(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            themeAttr = ThemeManager.getStyleId(context, attrs, defStyleAttr, defStyleRes);
        }
    }

    /**
     * Double-checked lazy creation; the lock is the RippleManager class, shared by every instance,
     * and later calls return the same manager.
     */
    public RippleManager getRippleManager() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10457, new Class[0], RippleManager.class);
        if (proxy.isSupported) {
            return (RippleManager) proxy.result;
        }
        if (rippleManager == null) {
            synchronized (RippleManager.class) {
                if (rippleManager == null) {
                    rippleManager = new RippleManager();
                }
            }
        }
        return rippleManager;
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10454, new Class[0], Void.class).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        if (themeAttr != 0) {
            ThemeManager.getInstance().registerOnThemeChangedListener(this);
            // Passing null applies the current theme value immediately instead of waiting for the
            // next theme event.
            onThemeChanged(null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10455, new Class[0], Void.class).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        RippleManager.cancelRipple(this);
        if (themeAttr != 0) {
            ThemeManager.getInstance().unregisterOnThemeChangedListener(this);
        }
    }

    @Override
    public void onThemeChanged(ThemeManager.OnThemeChangedEvent newTheme) {
        if (PatchProxy.proxy(new Object[]{newTheme}, this, changeQuickRedirect, false, 10453, new Class[]{ThemeManager.OnThemeChangedEvent.class}, Void.class).isSupported) {
            return;
        }
        // Only a differing value restyles the view; the same value as last time leaves everything
        // as is.
        int color = ThemeManager.getInstance().getCurrentStyle(this.themeAttr);
        if (themeColor != color) {
            this.themeColor = color;
            setRippleColor(themeColor);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 10459, new Class[]{MotionEvent.class}, Boolean.class);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // The base view handles the event first; it counts as consumed if either it or the ripple
        // manager consumed it.
        boolean result = super.onTouchEvent(event);
        return getRippleManager().onTouchEvent(this, event) || result;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (PatchProxy.proxy(new Object[]{background}, this, changeQuickRedirect, false, 10456, new Class[]{Drawable.class}, Void.class).isSupported) {
            return;
        }
        Drawable oldBackground = getBackground();
        // A plain drawable set over an existing ripple becomes the ripple's inner background; a
        // new RippleDrawable, or any drawable when no ripple is present, replaces the background
        // outright.
        if (oldBackground instanceof RippleDrawable && !(background instanceof RippleDrawable)) {
            ((RippleDrawable) oldBackground).setBackgroundDrawable(background);
        } else {
            super.setBackgroundDrawable(background);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (PatchProxy.proxy(new Object[]{l}, this, changeQuickRedirect, false, 10458, new Class[]{OnClickListener.class}, Void.class).isSupported) {
            return;
        }
        RippleManager rippleManager = getRippleManager();
        // The caller's listener is stored in the ripple manager, which is then registered as the
        // real listener by re-entering this method; the identity check ends that second call. A
        // null listener still leaves the ripple manager registered.
        if (l == rippleManager) {
            super.setOnClickListener(l);
        } else {
            rippleManager.setOnClickListener(l);
            setOnClickListener(rippleManager);
        }
    }
}
