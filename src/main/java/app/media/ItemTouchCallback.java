package app.media;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ItemTouchCallback extends f.a0.a.n_2.f_2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used on every move and state change without a null check, so it must not be null.
     */
    public DragCallback listener;

    public ItemTouchCallback(DragCallback listener) {
        this.listener = listener;
    }

    //不启用长按拖动
    @Override
    public boolean s() {
        return false;
    }

    //不启用侧滑
    @Override
    public boolean t() {
        return false;
    }

    //可向上下左右拖动，不可侧滑
    @Override
    public int l(RecyclerView recyclerView, RecyclerView.e0 viewHolder) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{recyclerView, viewHolder}, this, changeQuickRedirect, false, 9022,
                new Class[]{RecyclerView.class, RecyclerView.e0.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // 15 sets four flag bits (1|2|4|8) for the first argument, and 0 sets none for the second.
        return f.a0.a.n_2.f_2.v(15, 0);
    }

    /**
     * item拖动事件
     */
    @Override
    public boolean A(RecyclerView recyclerView, RecyclerView.e0 viewHolder, RecyclerView.e0 target) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{recyclerView, viewHolder, target}, this, changeQuickRedirect, false, 9023,
                new Class[]{RecyclerView.class, RecyclerView.e0.class, RecyclerView.e0.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        listener.onItemMove(viewHolder, target);
        // Returns true on every call, so each move passed to the listener is accepted.
        return true;
    }

    /**
     * item侧滑事件
     */
    @Override
    public void D(RecyclerView.e0 viewHolder, int i) {
    }

    /**
     * 拖动或侧滑动作开始时回调
     */
    @Override
    public void C(RecyclerView.e0 viewHolder, int actionState) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(actionState)}, this, changeQuickRedirect, false, 9024,
                new Class[]{RecyclerView.e0.class, Integer.class}, Void.class).isSupported) {
            return;
        }
        // Base handling runs before the listener is told.
        super.C(viewHolder, actionState);
        // Any non-zero state reaches onItemDismiss, and state 0 does not.
        if (actionState != 0) {
            listener.onItemDismiss(viewHolder);
        }
    }

    /**
     * 拖动或侧滑动作结束时回调
     */
    @Override
    public void c(RecyclerView recyclerView, RecyclerView.e0 viewHolder) {
        if (PatchProxy.proxy(new Object[]{recyclerView, viewHolder}, this, changeQuickRedirect, false, 9025,
                new Class[]{RecyclerView.class, RecyclerView.e0.class}, Void.class).isSupported) {
            return;
        }
        super.c(recyclerView, viewHolder);
        // onItemSelected is skipped while K0() returns true.
        if (!recyclerView.K0()) {
            listener.onItemSelected(viewHolder);
        }
    }
}
