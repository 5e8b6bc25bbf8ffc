/*
 * Keeps a mutable list of items for a RecyclerView and follows each insert or removal with the
 * matching fine-grained change notification, so only the touched rows are redrawn. Subclasses
 * supply holders for ordinary view types through onCreateItemViewHolder, while view type
 * Integer.MAX_VALUE gets a shared loading-more layout here. The adapter's click listener is handed
 * to each holder when the holder is created. Most methods first ask PatchProxy whether a patch
 * redirect handles the call, and if it does they return that result instead of running their own
 * body.
 */
package app.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.rmbasecomponent.R;

import app.recycler.holder.BaseItemViewHolder;
import app.recycler.holder.LoadingViewHolder;
import app.recycler.holder.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<FT> extends RecyclerView.Adapter<BaseItemViewHolder> {
    /**
     * Passed to each PatchProxy.proxy call in this class; when no patch covers a method,
     * isSupported is false and the normal body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Public and replaceable through setItems, so it can become null; getItemCount, getItem and
     * clear check for that, while add, addAll, insert, removeAt and removeAll need it to be
     * non-null.
     */
    public List<FT> items = new ArrayList<>();

    public OnItemClickListener itemClickListener;
    /**
     * Built from the constructor's context and used here only to inflate the loading-more layout.
     */
    public LayoutInflater inflater;

    /**
     * Only notifyListChanged reports to this listener; the add, insert and remove methods change
     * the size without calling it.
     */
    public OnListSizeChangedListener listSizeChangedListener;
    public BaseListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9927, new Class[0], Void.class).isSupported) {
            return;
        }
        if (this.items != null) {
            // The size has to be read before clearing, or the removed range would have length
            // zero; with 5 items this notifies removal of positions 0 to 4.
            int startPosition = this.items.size();
            this.items.clear();
            notifyItemRangeRemoved(0, startPosition);
        }
    }

    public void add(FT itemData) {
        if (PatchProxy.proxy(new Object[]{itemData}, this, changeQuickRedirect, false, 9923, new Class[]{Object.class}, Void.class).isSupported) {
            return;
        }
        // The old size is the index the new item lands at, e.g. 3 items means the item goes to
        // position 3 and one row is inserted there.
        int lastCount = this.items.size();
        this.items.add(itemData);
        notifyItemRangeInserted(lastCount, 1);
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9929, new Class[0], Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // A null list counts as empty, so RecyclerView sees zero rows instead of failing.
        return this.items != null ? this.items.size() : 0;
    }

    public void addAll(List<FT> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 9922, new Class[]{List.class}, Void.class).isSupported) {
            return;
        }
        int lastCount = this.items.size();
        // Inserting at the old size appends; an empty list notifies a range of length zero, and
        // the list must be non-null.
        this.items.addAll(lastCount, list);
        notifyItemRangeInserted(lastCount, list.size());
    }

    public List<FT> getItems() {
        return this.items;
    }

    public FT getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9930, new Class[]{Integer.class}, Object.class);
        if (result.isSupported) {
            return (FT) result.result;
        }
        // Out-of-range positions give null instead of throwing, e.g. size 3 and position 3 returns
        // null; a stored null item also returns null, so callers cannot tell the two cases apart.
        if (this.items == null || this.items.size() == 0 || position < 0 || position > this.items.size() - 1) {
            return null;
        }
        return this.items.get(position);
    }

    public OnItemClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    public void insert(FT item, int position) {
        if (PatchProxy.proxy(new Object[]{item, new Integer(position)}, this, changeQuickRedirect, false, 9924, new Class[]{Object.class, Integer.class}, Void.class).isSupported) {
            return;
        }
        // Position must be within 0 to size; otherwise List.add throws before any notification is
        // sent.
        this.items.add(position, item);
        notifyItemInserted(position);
    }

    public void notifyListChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9931, new Class[0], Void.class).isSupported) {
            return;
        }
        // Forces a full rebind and then reports the current count, making this the only path that
        // informs the size listener.
        super.notifyDataSetChanged();
        if (this.listSizeChangedListener != null) {
            this.listSizeChangedListener.onSizeChanged(getItemCount());
        }
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 9928, new Class[]{ViewGroup.class, Integer.class}, BaseItemViewHolder.class);
        if (result.isSupported) {
            return (BaseItemViewHolder) result.result;
        }
        BaseItemViewHolder holder;
        // Integer.MAX_VALUE is the "loading more" item type
        if (viewType == Integer.MAX_VALUE) {
            // Inflated against the parent for its layout params but not attached, because
            // RecyclerView attaches holder views itself.
            final View layout = inflater.inflate(R.layout.common_loading_more, parent, false);
            holder = new LoadingViewHolder(layout);
        } else {
            holder = onCreateItemViewHolder(parent, viewType);
        }
        // The listener is attached only here at creation, so holders made before setOnItemClick
        // keep whatever they had.
        if (this.itemClickListener != null) {
            holder.setOnItemClickListener(this.itemClickListener);
        }
        return holder;
    }

    public void removeAt(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9925, new Class[]{Integer.class}, Void.class).isSupported) {
            return;
        }
        // With an int argument this resolves to remove by index, not remove by object, even if FT
        // is Integer.
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    public void removeAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9926, new Class[0], Void.class).isSupported) {
            return;
        }
        // Unlike clear, this triggers a full refresh instead of a removal range, and it assumes
        // items is non-null.
        this.items.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<FT> items) {
        // Stores the caller's list itself and sends no notification; call notifyListChanged
        // afterwards to show it.
        this.items = items;
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnListSizeChangedListener(OnListSizeChangedListener listener) {
        this.listSizeChangedListener = listener;
    }

    public interface OnListSizeChangedListener {
        void onSizeChanged(int size);
    }

    /**
     * Called for every view type other than Integer.MAX_VALUE; whatever it returns is given to
     * RecyclerView unchanged.
     */
    public abstract BaseItemViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i);
}
