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
 * partial updates. It is the row holder of the multi-type CommonAdapter too (itemView, view and
 * context come from there).
 */
public abstract class BaseItemHolder<V extends View, M extends MessageItem>
        extends com.garnevio.xiangyue.rmbasecomponent.multyAdapter.presenter.BaseItemHolder<V, M> {

    private ItemViewHolder viewHolder;

    public BaseItemHolder(V view) {
        super(view);
    }

    public void setViewHolder(ItemViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public ItemViewHolder getViewHolder() {
        return viewHolder;
    }

    @Override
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

    /** CommonAdapter's partial update (notifyItemChanged with a payload). */
    @Override
    public void refreshLocal(M data, List<Object> payloads) {
        bindPayloads(data, payloads);
    }

    public void onRecycled() {
        unbind();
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
}
