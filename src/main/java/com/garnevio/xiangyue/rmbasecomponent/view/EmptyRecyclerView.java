/*
 * Shows either this RecyclerView or a separate empty view, depending on whether the adapter has
 * items, and calls a listener to load more data as the user scrolls down near the end of the list.
 * setAdapter moves one shared observer from the old adapter to the new one, and each data change
 * it reports reruns updateEmptyState. Load-more depends on two flags: pauseLoadMore must have set
 * loadMorePaused before onScrolled will fire the listener, and once it fires, loadMoreRequested
 * blocks further calls until finishLoadMore clears it.
 */
package com.garnevio.xiangyue.rmbasecomponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class EmptyRecyclerView extends RecyclerView {
    public static final String tag = "samplecoder";
    /**
     * Passed to every PatchProxy.proxy call below; whenever that call reports isSupported, the
     * method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public View emptyView; //数据为空时显示的视图
    public LoadMoreListener preLoadMoreListener;
    public static final int defaultThreshold = 5;
    public int loadMoreThreshold = defaultThreshold; //倒数第几条时调用
    /**
     * Made visible only by setNoNetView and hidden by every updateEmptyState, so it stays up only
     * until the next data change, setAdapter or setEmptyView.
     */
    public View noNetView;

    public EmptyRecyclerView(Context context) {
        this(context,null);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getItemAnimator().setAddDuration(0); //去除刷新动画
        getItemAnimator().setChangeDuration(0);
        getItemAnimator().setMoveDuration(0);
        getItemAnimator().setRemoveDuration(0);
    }

    /*adapter的更新数据观察者*/
    public final AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        public static ChangeQuickRedirect changeQuickRedirect;

        // Only whole-data changes, inserts and removals are observed; each of these can change the
        // item count that visibility depends on.
        @Override
        public void onChanged() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10379, new Class[0], Void.class).isSupported) {
                return;
            }
            refreshState(EmptyRecyclerView.this);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (PatchProxy.proxy(new Object[]{new Integer(positionStart), new Integer(itemCount)}, this, changeQuickRedirect, false, 10380, new Class[]{Integer.class, Integer.class}, Void.class).isSupported) {
                return;
            }
            refreshState(EmptyRecyclerView.this);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (PatchProxy.proxy(new Object[]{new Integer(positionStart), new Integer(itemCount)}, this, changeQuickRedirect, false, 10381, new Class[]{Integer.class, Integer.class}, Void.class).isSupported) {
                return;
            }
            refreshState(EmptyRecyclerView.this);
        }
    };


    public static void refreshState(EmptyRecyclerView recyclerView) {
        recyclerView.updateEmptyState();
    }

    private void updateEmptyState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10306, new Class[0], Void.class).isSupported) {
            return;
        }
        // Without both an empty view and an adapter, the visibility of this list and of the empty
        // view is left unchanged.
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);  //当adapter为空时显示emptyView
            setVisibility(emptyViewVisible ? GONE : VISIBLE); //当adapter不为空时显示RecyclerView
        }
        // Runs whether or not the branch above did, so any reported data change hides the
        // no-network view.
        if (noNetView != null){
            noNetView.setVisibility(GONE);
        }
    }

    public void resumeLoadMore(){
        loadMorePaused = false;
    }

    /**
     * Must be called after each load finishes; until then onScrolled will not call the listener
     * again.
     */
    public void finishLoadMore(){
        loadMoreRequested = false;
    }

    /**
     * Sets the flag onScrolled requires before it calls the listener; resumeLoadMore clears it and
     * so stops further callbacks.
     */
    public void pauseLoadMore(){
        loadMorePaused = true;
    }

    public boolean loadMoreRequested = false; //重复回调控制
    public boolean loadMorePaused = false;  //为true时才触发预加载回调

    @Override  //滑动预加载逻辑
    public void onScrolled(int dx, int dy) {
        if (PatchProxy.proxy(new Object[]{new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 10310, new Class[]{Integer.class, Integer.class}, Void.class).isSupported) {
            return;
        }
        super.onScrolled(dx, dy);
        if (!loadMorePaused) {
            return;
        }
        if (preLoadMoreListener != null) {
            // Casts without a check, so preloading needs a LinearLayoutManager or a subclass of it
            // whenever a listener is set.
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            // Needs a downward scroll (dy > 0) and no pending request. Example: an item count of 30 with
            // threshold 5 fires once the last visible position reaches 25.
            if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - loadMoreThreshold && (dy > 0) && !loadMoreRequested) {
                // Set before the callback so that scroll events during or after the load do not
                // request the same page twice.
                loadMoreRequested = true;
                preLoadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (PatchProxy.proxy(new Object[]{adapter}, this, changeQuickRedirect, false, 10307, new Class[]{Adapter.class}, Void.class).isSupported) {
            return;
        }
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Detaching from the previous adapter keeps its later updates from toggling this view.
            oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }
        // Setting an adapter sends no data notification, so the state is synced here; an adapter
        // with 0 items hides this list at once.
        updateEmptyState();
    }

    public void setEmptyView(View emptyView) {
        if (PatchProxy.proxy(new Object[]{emptyView}, this, changeQuickRedirect, false, 10308, new Class[]{View.class}, Void.class).isSupported) {
            return;
        }
        this.emptyView = emptyView; //设置空视图
        updateEmptyState();
    }

    /**
     * Counts back from the end: with 30 items, 5 fires at last visible position 25, while 0 can
     * never fire because positions stop at 29.
     */
    public void setLoadMoreThreshold(int loadMoreThreshold) {
        this.loadMoreThreshold = loadMoreThreshold;
    }

    public void setNoNetView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10309, new Class[]{View.class}, Void.class).isSupported) {
            return;
        }
        this.noNetView = view; //设置无网络视图
        // Unless both an empty view and an adapter exist, the view is only stored; with 0 items
        // and a non-null view, the no-network view shows while the empty view and this list are
        // gone, and a null view shows the empty view instead.
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            if (noNetView != null) {
                noNetView.setVisibility(emptyViewVisible ? VISIBLE : GONE);  //当adapter为空时显示noNetView
            }
            emptyView.setVisibility(emptyViewVisible && noNetView == null ? VISIBLE : GONE);  //当adapter为空且无noNetView时显示emptyView
            setVisibility(emptyViewVisible ? GONE : VISIBLE); //当adapter不为空时显示RecyclerView
        }
    }

    public void setPreLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.preLoadMoreListener = loadMoreListener;
    }

    public interface LoadMoreListener{
        void onLoadMore();
    }
}
