package app.ui.base.holder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import java.util.List;

import app.ui.base.ItemViewHolder;
import app.ui.base.message.MessageItem;

/**
 * Binds one row model to its row view. A holder overrides bind or bindData, and bindPayloads for
 * partial updates.
 */
public abstract class BaseItemHolder<V extends View, M extends MessageItem> {

    public final V itemView;

    private ItemViewHolder viewHolder;

    public BaseItemHolder(V view) {
        this.itemView = view;
    }

    public void setViewHolder(ItemViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public ItemViewHolder getViewHolder() {
        return viewHolder;
    }

    public void bind(M data) {
        bindData(data);
    }

    public void bindData(M data) {
    }

    public void bindWithPayloads(M data, List<Object> payloads) {
        bindPayloads(data, payloads);
    }

    /**
     * Without an override a partial update binds the whole row again.
     */
    public void bindPayloads(M data, List<Object> payloads) {
        bind(data);
    }

    public void onRecycled() {
    }

    public V getView() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public Activity getActivity() {
        Context context = itemView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public int getAdapterPosition() {
        return viewHolder == null ? -1 : viewHolder.getAdapterPosition();
    }
}
