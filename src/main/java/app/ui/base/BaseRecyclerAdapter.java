/*
 * Base RecyclerView adapter that maps each item's exact runtime class to an integer view type and
 * builds rows through per-type factories. Item classes must be registered with registerItemType or
 * replaceItemType before rows are shown. getItemViewType finds the type for an item.
 * onCreateViewHolder asks that type's ItemViewFactory for a view and its optional
 * ViewHolderFactory for a BaseItemHolder. The resulting ItemViewHolder receives the full bind,
 * payload bind and recycle calls. The two factory arrays are keyed by the view type numbers stored
 * in viewTypes.
 */
package app.ui.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import app.ui.base.factory.ItemViewFactory;
import app.ui.base.factory.ViewHolderFactory;
import app.ui.base.holder.BaseItemHolder;
import app.ui.base.message.MessageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseRecyclerAdapter<M extends MessageItem> extends RecyclerView.Adapter<ItemViewHolder> {
    /**
     * Patch hook: when PatchProxy.isSupport accepts a call, the guarded method hands its arguments
     * to accessDispatch and returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Read by position when binding and when choosing view types. A null entry is skipped when
     * binding but makes getItemViewType throw; getItemCount treats a null list as zero rows.
     */
    public List<M> items = new ArrayList<>();
    /**
     * Keys are exact classes, values start at 1 and rise by one per new registration, so each
     * value is also the key into viewFactories and holderFactories.
     */
    public Map<Class, Integer> viewTypes = new ArrayMap<>();
    public SparseArray<ItemViewFactory> viewFactories = new SparseArray<>();
    /**
     * Holds null for a type registered without a holder factory, which yields rows with no binder.
     */
    public SparseArray<ViewHolderFactory> holderFactories = new SparseArray<>();

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        if (PatchProxy.isSupport(new Object[]{holder, position}, this, changeQuickRedirect, false, 9462, new Class[]{ItemViewHolder.class, Integer.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, position}, this, changeQuickRedirect, false, 9462, new Class[]{ItemViewHolder.class, Integer.class}, Void.class);
            return;
        }
        // A null entry returns without touching the holder, so the row keeps whatever it last
        // showed.
        M item = items.get(position);
        if (item == null)
            return;
        holder.bind(item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getItemCount() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9465, new Class[0], Integer.class)) {
            return ((Number) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9465, new Class[0], Integer.class)).intValue();
        }

        return items == null ? 0 : items.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getItemViewType(int position) {
        if (PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 9466, new Class[]{Integer.class}, Integer.class)) {
            return ((Number) PatchProxy.accessDispatch(new Object[]{position}, this, changeQuickRedirect, false, 9466, new Class[]{Integer.class}, Integer.class)).intValue();
        }
        M item = items.get(position);
        if (item == null)
            throw new RuntimeException("SuperRecyclerAdapter: position " + position + " 的item为null");
        // The lookup uses item.getClass() exactly, so a subclass of a registered class is rejected
        // unless it is registered itself; both failures throw instead of falling back to a default
        // type.
        if (!viewTypes.containsKey(item.getClass()))
            throw new RuntimeException("SuperRecyclerAdapter: " + item.getClass() + "为未注册类型, 请先注册");
        return viewTypes.get(item.getClass());
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (PatchProxy.isSupport(new Object[]{holder, position, payloads}, this, changeQuickRedirect, false, 9463, new Class[]{ItemViewHolder.class, Integer.class, List.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, position, payloads}, this, changeQuickRedirect, false, 9463, new Class[]{ItemViewHolder.class, Integer.class, List.class}, Void.class);
            return;
        }
        // A non-empty payload list means a partial update, such as one from notifyItemChanged with
        // a payload, and goes to the holder with the raw item; otherwise this falls back to a full
        // bind.
        if (payloads != null && payloads.size() > 0) {
            holder.bindWithPayloads(items.get(position), payloads);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (PatchProxy.isSupport(new Object[]{parent, viewType}, this, changeQuickRedirect, false, 9461, new Class[]{ViewGroup.class, Integer.class}, ItemViewHolder.class)) {
            return (ItemViewHolder) PatchProxy.accessDispatch(new Object[]{parent, viewType}, this, changeQuickRedirect, false, 9461, new Class[]{ViewGroup.class, Integer.class}, ItemViewHolder.class);
        }
        // Both lookups give null for an unknown view type. A missing view factory, or one that
        // returns null, ends in IllegalArgumentException, while a missing holder factory is
        // allowed and leaves the binder null.
        ItemViewFactory viewFactory = viewFactories.get(viewType);
        ViewHolderFactory holderFactory = holderFactories.get(viewType);
        View view = null;
        if (viewFactory != null) {
            view = viewFactory.createView(parent);
        }
        if (view == null) {
            throw new IllegalArgumentException("SuperRecyclerAdapter: View 不能为null");
        }
        BaseItemHolder binder = null;
        if (holderFactory != null) {
            binder = holderFactory.createHolder(view);
        }
        return new ItemViewHolder(view, binder);
    }

    @Override
    public void onViewRecycled(@NonNull ItemViewHolder holder) {
        if (PatchProxy.isSupport(new Object[]{holder}, this, changeQuickRedirect, false, 9464, new Class[]{ItemViewHolder.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder}, this, changeQuickRedirect, false, 9464, new Class[]{ItemViewHolder.class}, Void.class);
            return;
        }
        // Lets the base adapter run first, then tells the holder's binder that its row is being
        // reused.
        super.onViewRecycled(holder);
        holder.recycle();
    }

    /**
     * Registering a class twice throws; changing the factories of a known class goes through
     * replaceItemType.
     */
    public <Md extends M, V extends View, P extends BaseItemHolder<V, Md>> void registerItemType(@NonNull Class<Md> cls, @NonNull ItemViewFactory<V> viewFactory, @Nullable ViewHolderFactory<V, P> holderFactory) {
        if (PatchProxy.isSupport(new Object[]{cls, viewFactory, holderFactory}, this, changeQuickRedirect, false, 9467, new Class[]{Class.class, ItemViewFactory.class, ViewHolderFactory.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{cls, viewFactory, holderFactory}, this, changeQuickRedirect, false, 9467, new Class[]{Class.class, ItemViewFactory.class, ViewHolderFactory.class}, Void.class);
            return;
        }
        if (viewTypes.containsKey(cls))
            throw new RuntimeException("SuperRecyclerAdapter: " + cls + "已经注册过了，若需要替换UI，请使用replace方法");
        // Example: with two classes registered, the next one gets type 3. Nothing in this class
        // removes entries, so size()+1 is never a number already in use.
        int viewType = viewTypes.size() + 1;
        viewTypes.put(cls, viewType);
        viewFactories.put(viewType, viewFactory);
        holderFactories.put(viewType, holderFactory);
    }

    /**
     * An unregistered class is registered fresh. A registered class keeps its view type number and
     * only swaps factories, and views already created for that type are not rebuilt by this call.
     */
    public <Md extends M, V extends View, P extends BaseItemHolder<V, Md>> void replaceItemType(@NonNull Class<Md> cls, @NonNull ItemViewFactory<V> viewFactory, @Nullable ViewHolderFactory<V, P> holderFactory) {
        if (PatchProxy.isSupport(new Object[]{cls, viewFactory, holderFactory}, this, changeQuickRedirect, false, 9468, new Class[]{Class.class, ItemViewFactory.class, ViewHolderFactory.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{cls, viewFactory, holderFactory}, this, changeQuickRedirect, false, 9468, new Class[]{Class.class, ItemViewFactory.class, ViewHolderFactory.class}, Void.class);
            return;
        }
        if (!viewTypes.containsKey(cls)) {
            //没有注册过
            registerItemType(cls, viewFactory, holderFactory);
        } else {
            int viewType = viewTypes.get(cls);
            viewFactories.put(viewType, viewFactory);
            holderFactories.put(viewType, holderFactory);
        }
    }
}
