/*
 * List-backed adapter on top of BaseRecyclerAdapter that adds replace, append, merge, insert,
 * remove and set operations on items. Each operation is paired with the matching RecyclerView
 * notify call, so the view sees exactly the change made. Subclasses override the onSetup or
 * onSetupWithPosition hook, and the constructors call it once. Position arguments are clamped or
 * range-checked instead of throwing.
 */
package app.ui.base;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import app.ui.base.message.MessageItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ListRecyclerAdapter<M extends MessageItem> extends BaseRecyclerAdapter<M> {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The same -1 that indexOfItem returns for an item that is absent.
     */
    public static final int NO_POSITION = -1;
    /**
     * Set only by the int constructor and passed to onSetupWithPosition; the other constructors
     * leave it 0.
     */
    public int position;

    /**
     * The hook runs inside the constructor, before subclass field initializers, so overrides must
     * not rely on subclass fields.
     */
    public ListRecyclerAdapter() {
        setup();
    }

    /**
     * Keeps the caller's list object itself as items. Outside edits to it reach the adapter
     * without a notify call, until mergeItems swaps in a new list.
     */
    public ListRecyclerAdapter(List<M> items) {
        this.items = items;
        setup();
    }

    /**
     * Keeps the default empty items list and runs onSetupWithPosition instead of onSetup.
     */
    public ListRecyclerAdapter(int position) {
        this.position = position;
        setupWithPosition();
    }

    private void setup() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9702, new Class[0], Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9702, new Class[0], Void.class);
            return;
        }

        onSetup();
    }

    private void setupWithPosition() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9703, new Class[0], Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9703, new Class[0], Void.class);
            return;
        }
        onSetupWithPosition(this.position);
    }

    public void onSetup() {
        /**
         * 子类实现此方法
         */
    }

    public void onSetupWithPosition(int position) {
    }

    @SuppressWarnings("WeakerAccess")
    public void replaceItems(List<M> items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, changeQuickRedirect, false, 9704, new Class[]{List.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{items}, this, changeQuickRedirect, false, 9704, new Class[]{List.class}, Void.class);
            return;
        }
        // A null argument is ignored, but an empty list clears every row.
        if (items == null)
            return;
        if (this.items == null)
            this.items = new ArrayList<>();
        // Copies into the current list object instead of adopting the argument, so later edits to
        // the argument are not seen.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @SuppressWarnings("WeakerAccess")
    public void addItems(List<M> items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, changeQuickRedirect, false, 9705, new Class[]{List.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{items}, this, changeQuickRedirect, false, 9705, new Class[]{List.class}, Void.class);
            return;
        }
        if (items == null || items.isEmpty())
            return;
        if (this.items == null)
            this.items = new ArrayList<>();
        // Example: 5 existing items plus 3 new ones notify an insert starting at 5 with count 3,
        // covering positions 5 to 7.
        final int length = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(length, items.size());
    }

    public void mergeItems(List<M> items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, changeQuickRedirect, false, 9706, new Class[]{List.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{items}, this, changeQuickRedirect, false, 9706, new Class[]{List.class}, Void.class);
            return;
        }
        if (items == null || items.isEmpty())
            return;
        if (this.items == null)
            this.items = new ArrayList<>();
        final int length = this.items.size();
        // LinkedHashSet keeps first-seen order and drops later entries equal by equals and
        // hashCode.
        final Set<M> set = new LinkedHashSet<>();
        set.addAll(this.items);
        // Example: existing [a, b] with incoming [b, c] gives [a, b, c] and an insert of 1 at 2.
        // Existing [a, a] shrinks to one entry.
        final boolean existingDeduped = set.size() < length;
        set.addAll(items);
        // Replaces the list object, so a list given to the constructor or returned earlier by
        // getItems is no longer the adapter's.
        this.items = new ArrayList<>(set);
        // duplicates are dropped, so only the grown part counts as inserted; if existing items
        // were dropped too, positions shift and the whole list is refreshed
        if (existingDeduped)
            notifyDataSetChanged();
        else
            notifyItemRangeInserted(length, this.items.size() - length);
    }

    public void insertItem(int position, M item) {
        if (PatchProxy.isSupport(new Object[]{position, item}, this, changeQuickRedirect, false, 9707, new Class[]{Integer.class, MessageItem.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{position, item}, this, changeQuickRedirect, false, 9707, new Class[]{Integer.class, MessageItem.class}, Void.class);
            return;
        }
        // Clamps into [0, size]. With 3 items, -2 inserts at 0 and 10 appends at 3.
        position = Math.min(Math.max(position, 0), this.items.size());
        this.items.add(position, item);
        notifyItemInserted(position);
    }

    public void insertItems(int position, final List<M> items) {
        if (PatchProxy.isSupport(new Object[]{position, items}, this, changeQuickRedirect, false, 9708, new Class[]{Integer.class, List.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{position, items}, this, changeQuickRedirect, false, 9708, new Class[]{Integer.class, List.class}, Void.class);
            return;
        }
        if (items == null || items.isEmpty())
            return;
        // Same clamping as insertItem; the whole batch is announced as one contiguous range.
        position = Math.min(Math.max(position, 0), this.items.size());
        this.items.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

    public void removeItem(int position) {
        if (PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 9709, new Class[]{Integer.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{position}, this, changeQuickRedirect, false, 9709, new Class[]{Integer.class}, Void.class);
            return;
        }
        // Out-of-range positions are ignored instead of throwing.
        if (position < 0 || position >= this.items.size())
            return;
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    public M getItem(int position) {
        if (PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 9710, new Class[]{Integer.class}, MessageItem.class)) {
            return (M) PatchProxy.accessDispatch(new Object[]{position}, this, changeQuickRedirect, false, 9710, new Class[]{Integer.class}, MessageItem.class);
        }
        // Out-of-range positions return null instead of throwing.
        if (position < 0 || position >= this.items.size())
            return null;
        return this.items.get(position);
    }

    public void setItem(int position, M item) {
        if (PatchProxy.isSupport(new Object[]{position, item}, this, changeQuickRedirect, false, 9711, new Class[]{Integer.class, MessageItem.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{position, item}, this, changeQuickRedirect, false, 9711, new Class[]{Integer.class, MessageItem.class}, Void.class);
            return;
        }
        // After clamping, only the value size fails the check. With 3 items, position 7 becomes 3
        // and is ignored, while -1 becomes 0 and replaces the first item.
        position = Math.min(Math.max(position, 0), this.items.size());
        if (position < 0 || position >= this.items.size())
            return;
        this.items.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Returns the live list, not a copy, so direct edits need their own notify call.
     */
    public List<M> getItems() {
        return this.items;
    }

    public int indexOfItem(M item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 9712, new Class[]{MessageItem.class}, Integer.class)) {
            return ((Number) PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 9712, new Class[]{MessageItem.class}, Integer.class)).intValue();
        }
        // Matches by equals and gives -1 when the item is absent.
        return this.items.indexOf(item);
    }
}
