/*
 * Base RecyclerView holder that adds view lookup helpers and a throttled item click. Once a
 * listener is attached, a click reaches it only if at least CLICK_INTERVAL_MS have passed since
 * the last accepted click. The last-click time is static, so the throttle is shared by every
 * holder in the process, and a quick tap on a different row or list is dropped too. Subclasses
 * implement bind to show one payload at a position.
 */
package app.recycler.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class BaseItemViewHolder<T> extends RecyclerView.ViewHolder {
    public static final int CLICK_INTERVAL_MS = 500;
    /**
     * Starts at 0, so the first click is always accepted; it is written only when a click gets
     * through.
     */
    public static long lastClickTime = 0;
    public static ChangeQuickRedirect changeQuickRedirect;
    public int index;
    public OnItemClickListener clickListener;

    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }

    public static long getLastClickTime() {
        return lastClickTime;
    }

    public static long setLastClickTime(long time) {
        lastClickTime = time;
        return time;
    }

    public abstract void bind(T t, int i);

    public View findView(int resId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 9659, new Class[]{Integer.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return itemView.findViewById(resId);
    }

    public Context getContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9657, new Class[0], Context.class);
        if (result.isSupported) {
            return (Context) result.result;
        }
        return itemView.getContext();
    }

    /**
     * Subclasses returning false still have the listener stored, but no click handler is
     * registered on itemView.
     */
    public boolean isClickable() {
        return true;
    }

    public BaseItemViewHolder setOnItemClickListener(final OnItemClickListener listener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 9658, new Class[]{OnItemClickListener.class}, BaseItemViewHolder.class);
        if (result.isSupported) {
            return (BaseItemViewHolder) result.result;
        }
        // Stored even when null; passing null does not remove a handler registered by an earlier
        // call.
        clickListener = listener;
        if (listener != null && isClickable()) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10402, new Class[]{View.class}, Void.class).isSupported) {
                        return;
                    }
                    // E.g. last accepted at 1000 ms: a click at 1300 gives 300 < 500 and is
                    // dropped with a warning, while a click at 1500 gives 500 and is accepted.
                    if (System.currentTimeMillis() - getLastClickTime() < CLICK_INTERVAL_MS) {
                        Log.w("BaseRecycleViewHolder", "click too quick!you must click after one seconds");
                    } else {
                        setLastClickTime(System.currentTimeMillis());
                        // The position is read at click time, so it reflects the current layout
                        // rather than the position given to bind.
                        listener.onItemClick(itemView, BaseItemViewHolder.this, BaseItemViewHolder.this.getLayoutPosition());
                    }
                }
            });
        }
        return this;
    }
}
