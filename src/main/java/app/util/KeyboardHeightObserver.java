/*
 * Detects the soft keyboard opening and closing by measuring the visible display frame of an
 * activity's root content view on every global layout pass. The constructor registers the layout
 * listener, which routes through dispatchLayoutChange to checkKeyboardState; that method compares
 * the visible height with the one stored at the last report and tells the listener whether the
 * keyboard is open and by how much the height changed. previousHeight is the only state carried
 * between passes, and release detaches the listener and clears the references.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 观察键盘状态，当键盘弹出、收起或者高度变化的时候会调用{@link OnKeyboardStateListener}
 */
public class KeyboardHeightObserver {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Starts at 0, so the first pass with a nonzero visible height reports a change whose height
     * is the whole visible height.
     */
    public int previousHeight;//记录上一次的高度

    public OnKeyboardStateListener listener;

    public View contentView;//activity的根视图

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Watches the first child of android.R.id.content, so the activity must already have its
     * content view set. release() removes the layout listener and drops the references.
     */
    public KeyboardHeightObserver(Activity activity, OnKeyboardStateListener listener) {
        this.listener = listener;
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        // The listener is kept in a field so release can remove this same instance.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9969, new Class[0], Void.class).isSupported) {
                    return;
                }
                dispatchLayoutChange(KeyboardHeightObserver.this);
            }
        });

    }

    public static void dispatchLayoutChange(KeyboardHeightObserver observer) {
        observer.checkKeyboardState();
    }

    private int getVisibleHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9553, new Class[0], Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // With contentView cleared the Rect stays empty and the visible height is 0.
        Rect r = new Rect();
        View view = contentView;
        if (view != null) {
            view.getWindowVisibleDisplayFrame(r);
        }
        return r.bottom - r.top;
    }

    private void checkKeyboardState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9552, new Class[0], Void.class).isSupported) {
            return;
        }
        //获取可用区域的高度
        int currentHeight = getVisibleHeight();
        // Passes that leave the visible height unchanged report nothing, filtering out unrelated
        // relayouts.
        if (currentHeight == previousHeight) {
            return;
        }
        View view = contentView;
        if (view != null) {
            //获取整个布局的高度
            int rootHeight = view.getRootView().getHeight();
            int heightDiff = rootHeight - currentHeight;
            // More than a quarter of the root view hidden counts as open; e.g. root 2000 and
            // visible 1400 give a difference of 600, above 500, so open.
            if (heightDiff > rootHeight / 4) {
                //说明键盘弹起
                listener.onKeyboardStateChanged(true, Math.abs(previousHeight - currentHeight));
            } else {
                //说明键盘收起
                listener.onKeyboardStateChanged(false, Math.abs(previousHeight - currentHeight));
            }
            // Stored after notifying, so the next pass compares against the height just reported.
            previousHeight = currentHeight;
        }
    }

    public void release() {
        // Guards against release being called a second time, when contentView is already null.
        if (contentView != null && layoutListener != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        listener = null;
        contentView = null;
    }

    public interface OnKeyboardStateListener {
        void onKeyboardStateChanged(boolean isKeyboardOpened, int height);
    }
}
