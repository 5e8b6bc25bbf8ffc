/*
 * Watches a RecyclerView's scrolling and calls a LoadMoreListener when the user scrolls upward
 * near the top of the list. A constructor calls attach, which does nothing unless the view already
 * has a layout manager. Otherwise attach arms canLoadMore, scales the threshold by span count in
 * initThreshold and adds a scroll listener. On each upward scroll the first visible adapter
 * position is compared with loadThreshold. notifyLoadMore fires the listener at most once and then
 * disarms itself until setLoading(true) re-arms it.
 */
package app.chat.message.convert;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.log.IkLog;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public class LoadMoreScrollHelper {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Position bound below which an upward scroll triggers loading; it stays 0 if the layout
     * manager matches none of the known types.
     */
    public int loadThreshold;

    /**
     * One-shot gate: set true by attach, cleared by each notifyLoadMore that fires, and restored
     * only through setLoading.
     */
    public boolean canLoadMore;

    public LoadMoreListener loadMoreListener;

    public interface LoadMoreListener {

        void onLoadMore();

    }

    /**
     * Default threshold for the two-argument constructor; instance initializers run before the
     * constructor body, so attach receives 5.
     */
    public final int triggerOffset = 5;

    public LoadMoreScrollHelper(RecyclerView rv, @NonNull LoadMoreListener listener) {
        attach(rv, listener, triggerOffset);
    }

    /**
     * loadMoreThreshold counts rows for grid layouts, where it is multiplied by the span count,
     * and items for linear lists.
     */
    public LoadMoreScrollHelper(RecyclerView rv, @NonNull LoadMoreListener listener, int loadMoreThreshold) {
        attach(rv, listener, loadMoreThreshold);
    }

    /**
     * Returns false for a null view, so attach with null returns quietly instead of throwing.
     */
    private boolean hasLayoutManager(RecyclerView rv) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{rv}, this, changeQuickRedirect, false, 1353, new Class[]{RecyclerView.class}, Boolean.class);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (rv == null) {
            return false;
        } else {
            return rv.getLayoutManager() != null;
        }
    }

    private int findFirstVisiblePosition(RecyclerView rv) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{rv}, this, changeQuickRedirect, false, 1354, new Class[]{RecyclerView.class}, Integer.class);
        if (proxy.isSupported) {
            return ((Number) proxy.result).intValue();
        }
        // Starts at Integer.MAX_VALUE so the minimum over spans wins; if no span positions come
        // back, the result stays MAX_VALUE and never passes the threshold check.
        int position = Integer.MAX_VALUE;
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager stagLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Takes the smallest first visible position over all spans; for example, spans showing
            // 12, 10 and 11 give 10.
            for (int spanPosition : stagLayoutManager.findFirstVisibleItemPositions(null)) {
                if (spanPosition < position) {
                    position = spanPosition;
                }
            }
            return position;
        } else if (layoutManager instanceof LinearLayoutManager) {
            // GridLayoutManager extends LinearLayoutManager, so grids also take this branch; with
            // no items this is RecyclerView.NO_POSITION, -1.
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else {
            // Any other layout manager yields -1, and because loadThreshold stays 0 for it, every
            // upward scroll then meets the position check.
            return -1;
        }
    }

    private void attach(RecyclerView rv, LoadMoreListener listener, @IntRange(from = 0) int loadMoreThreshold) {
        if (PatchProxy.proxy(new Object[]{rv, listener, new Integer(loadMoreThreshold)}, this, changeQuickRedirect, false, 1350, new Class[]{RecyclerView.class, LoadMoreListener.class, Integer.class}, Void.class).isSupported) {
            return;
        }
        // Without a layout manager nothing is attached: canLoadMore stays false and the listener
        // stays null, so notifyLoadMore does nothing.
        if (!hasLayoutManager(rv)) {
            return;
        }
        canLoadMore = true;
        loadMoreListener = listener;
        // initThreshold reads the layout manager again to pick the scale, which relies on the
        // check above having passed.
        initThreshold(loadMoreThreshold, rv);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (PatchProxy.proxy(new Object[]{rv, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 2575, new Class[]{RecyclerView.class, Integer.class, Integer.class}, Void.class).isSupported) {
                    return;
                }
                super.onScrolled(rv, dx, dy);
                rv.getLayoutManager();
                // A negative dy means the content moved toward the top. Example: linear list,
                // threshold 5, first visible 3 and dy -20 triggers, while the same position with
                // dy 20 does not. The check repeats on every scroll event, and canLoadMore is what
                // stops repeated loads.
                if ((LoadMoreScrollHelper.this.findFirstVisiblePosition(rv) < LoadMoreScrollHelper.this.loadThreshold && dy < 0) || rv.computeVerticalScrollOffset() < 0) {
                    IkLog.logError("KK", "triggerLoadMore");
                    LoadMoreScrollHelper.this.notifyLoadMore();
                }
            }
        });
    }

    private void initThreshold(int loadMoreThreshold, RecyclerView rv) {
        if (PatchProxy.proxy(new Object[]{new Integer(loadMoreThreshold), rv}, this, changeQuickRedirect, false, 1352, new Class[]{Integer.class, RecyclerView.class}, Void.class).isSupported) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        // Staggered grids scale by span count: 2 spans and threshold 5 give 10.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            loadThreshold = ((StaggeredGridLayoutManager) layoutManager).getSpanCount() * loadMoreThreshold;
        } else if (layoutManager instanceof GridLayoutManager) {
            loadThreshold = ((GridLayoutManager) layoutManager).getSpanCount() * loadMoreThreshold;
        } else if (layoutManager instanceof LinearLayoutManager) {
            loadThreshold = loadMoreThreshold;
        }
    }

    /**
     * The argument becomes the new canLoadMore value: pass true to allow the next trigger.
     */
    public void setLoading(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void notifyLoadMore() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1351, new Class[0], Void.class).isSupported) {
            return;
        }
        // Does nothing while disarmed or when attach returned early.
        if (!canLoadMore || loadMoreListener == null) {
            return;
        }
        loadMoreListener.onLoadMore();
        // Cleared only after the listener returns, so a setLoading(true) made synchronously inside
        // onLoadMore is overwritten and the helper stays disarmed.
        canLoadMore = false;
    }
}
