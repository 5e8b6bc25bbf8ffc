/*
 * RecyclerView view holder that wraps one row view and an optional BaseItemHolder binder. It
 * forwards full binds, payload binds and recycling to that binder. The constructor links the
 * binder back to this holder, and when the binder is null each forwarded call does nothing.
 */
package app.ui.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import app.ui.base.holder.BaseItemHolder;
import app.ui.base.message.MessageItem;

import java.util.List;

/**
 * item ViewHolder
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Nullable
    public BaseItemHolder binder;

    @NonNull
    public View view;

    public ItemViewHolder(@NonNull View itemView, @Nullable BaseItemHolder binder) {
        super(itemView);
        this.binder = binder;
        // Gives the binder a reference back to this holder before any bind happens.
        if (binder != null)
            binder.setViewHolder(this);
        this.view = itemView;
    }

    @SuppressWarnings("unchecked")
    public <M extends MessageItem> void bind(final M model) {
        if (PatchProxy.isSupport(new Object[]{model}, this, changeQuickRedirect, false, 9688, new Class[]{MessageItem.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{model}, this, changeQuickRedirect, false, 9688, new Class[]{MessageItem.class}, Void.class);
            return;
        }
        // Null models are ignored too, so a row given a null item keeps its previous content.
        if (binder != null && model != null)
            binder.bind(model);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public BaseItemHolder getBinder() {
        return binder;
    }

    @SuppressWarnings("unchecked")
    public <M extends MessageItem> void bindWithPayloads(M model, final List<Object> payloads) {
        if (PatchProxy.isSupport(new Object[]{model, payloads}, this, changeQuickRedirect, false, 9689, new Class[]{MessageItem.class, List.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{model, payloads}, this, changeQuickRedirect, false, 9689, new Class[]{MessageItem.class, List.class}, Void.class);
            return;
        }
        // Same null guards as bind; the payload list is passed to the binder unchanged.
        if (binder != null && model != null)
            binder.bindWithPayloads(model, payloads);
    }

    public void recycle() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9690, new Class[0], Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9690, new Class[0], Void.class);
            return;
        }
        // Rows without a binder need no cleanup, so recycling them is a no-op.
        if (binder != null)
            binder.onRecycled();
    }
}
