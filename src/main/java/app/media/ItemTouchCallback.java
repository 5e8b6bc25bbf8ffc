/*
 * Adapts RecyclerView's ItemTouchHelper to a DragCallback: items can be dragged in all four
 * directions but never swiped, and a drag starts only when other code starts it explicitly,
 * because long-press dragging is off. Moves go to onItemMove, the start of a drag or swipe goes to
 * onItemDismiss, and its end goes to onItemSelected. The listener must be non-null, since each of
 * these calls dereferences it.
 */
package app.media;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
    public static ChangeQuickRedirect changeQuickRedirect;
    public DragCallback listener;

    public ItemTouchCallback(DragCallback listener) {
        this.listener = listener;
    }

    //不启用长按拖动
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    //不启用侧滑
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    //可向上下左右拖动，不可侧滑
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{recyclerView, viewHolder}, this, changeQuickRedirect, false, 9022,
                new Class[]{RecyclerView.class, RecyclerView.ViewHolder.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // 15 is UP|DOWN|LEFT|RIGHT (1+2+4+8); the swipe flags are 0.
        return makeMovementFlags(15, 0);
    }

    /**
     * item拖动事件
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{recyclerView, viewHolder, target}, this, changeQuickRedirect, false, 9023,
                new Class[]{RecyclerView.class, RecyclerView.ViewHolder.class, RecyclerView.ViewHolder.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        listener.onItemMove(viewHolder, target);
        // Returning true tells the helper that the move took place; reordering the adapter is left
        // to the listener.
        return true;
    }

    /**
     * item侧滑事件
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    /**
     * 拖动或侧滑动作开始时回调
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(actionState)}, this, changeQuickRedirect, false, 9024,
                new Class[]{RecyclerView.ViewHolder.class, Integer.class}, Void.class).isSupported) {
            return;
        }
        super.onSelectedChanged(viewHolder, actionState);
        // 0 is the idle state, so the listener hears only when a drag or swipe begins, not when
        // the selection is cleared.
        if (actionState != 0) {
            listener.onItemDismiss(viewHolder);
        }
    }

    /**
     * 拖动或侧滑动作结束时回调
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (PatchProxy.proxy(new Object[]{recyclerView, viewHolder}, this, changeQuickRedirect, false, 9025,
                new Class[]{RecyclerView.class, RecyclerView.ViewHolder.class}, Void.class).isSupported) {
            return;
        }
        super.clearView(recyclerView, viewHolder);
        // While the RecyclerView is computing a layout the listener is not called, so a drag that
        // ends then reports nothing.
        if (!recyclerView.isComputingLayout()) {
            listener.onItemSelected(viewHolder);
        }
    }
}
