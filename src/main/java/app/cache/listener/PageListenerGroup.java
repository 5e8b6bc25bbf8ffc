/*
 * Fans page events out to the listener list inherited from EventDispatcher. Each notify method
 * walks that list on the calling thread, skips entries that are not PageListener, and invokes one
 * callback on the rest. If a callback throws, the exception reaches the caller and later listeners
 * get no call for that event. Listeners registered through other inherited methods share the same
 * list but are passed over here unless they also implement PageListener.
 */
package app.cache.listener;

import androidx.annotation.NonNull;

import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import app.login.event.LoginResultEvent;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import app.conn.event.EventDispatcher;
import app.conn.event.ConnEventListener;
import app.conn.address.PeerAddress;

/**
 * 页面级事件监听器组。
 *
 * <p>直接继承 {@link EventDispatcher}，管理 {@link PageListener} 注册和分发。</p>
 */
public class PageListenerGroup extends EventDispatcher {

    // === 1. 类型安全的注册/注销 ===

    public void addPageListener(@NonNull PageListener listener) {
        // This entry point accepts only PageListener. Other ConnEventListener types can still reach
        // the base list through the inherited methods.
        super.addListener(listener);
    }

    /**
     * Removes the listener from the same base list that addPageListener filled.
     */
    public void removePageListener(@NonNull PageListener listener) {
        super.removeListener(listener);
    }

    // === 2. 连接类事件 ===

    public void notifyPageUpdated(@NonNull ConnectCancel event) {
        // Entries are read as ConnEventListener, so the instanceof test keeps a plain connection
        // listener from being cast and failing with ClassCastException.
        for (ConnEventListener listener : listeners) {
            if (listener instanceof PageListener) {
                ((PageListener) listener).onPageUpdated(event);
            }
        }
    }

    public void notifyItemsChanged(@NonNull ConnectFail event) {
        // Connection failure events are delivered through onItemsChanged.
        for (ConnEventListener listener : listeners) {
            if (listener instanceof PageListener) {
                ((PageListener) listener).onItemsChanged(event);
            }
        }
    }

    public void notifyPageSourced(@NonNull PeerAddress event) {
        // A bare PeerAddress is delivered through onPageLoaded.
        for (ConnEventListener listener : listeners) {
            if (listener instanceof PageListener) {
                ((PageListener) listener).onPageLoaded(event);
            }
        }
    }

    public void notifyGroupChanged(@NonNull ConnectSuccess event) {
        // Connection success events are delivered through onGroupChanged.
        for (ConnEventListener listener : listeners) {
            if (listener instanceof PageListener) {
                ((PageListener) listener).onGroupChanged(event);
            }
        }
    }

    // === 3. 页面类事件 ===

    public void notifyRefAdded(@NonNull LoginResultEvent event) {
        // Added and removed refs both carry a LoginResultEvent; only the chosen callback tells
        // them apart.
        for (ConnEventListener listener : listeners) {
            if (listener instanceof PageListener) {
                ((PageListener) listener).onRefAdded(event);
            }
        }
    }

    public void notifyRefRemoved(@NonNull LoginResultEvent event) {
        for (ConnEventListener listener : listeners) {
            if (listener instanceof PageListener) {
                ((PageListener) listener).onRefRemoved(event);
            }
        }
    }

    public void notifyPageLoaded(long pageNumber, @NonNull PeerAddress address) {
        // Forwards to onPageCleared, so notifyPageLoaded(3, addr) reaches each PageListener as
        // onPageCleared(3, addr).
        for (ConnEventListener listener : listeners) {
            if (listener instanceof PageListener) {
                ((PageListener) listener).onPageCleared(pageNumber, address);
            }
        }
    }

    // === 4. 条目类事件 ===

    public void notifyEntryAdded(@NonNull HandshakeResultEvent event) {
        // Handshake results are delivered through onEntryAdded here and through onEntryRemoved in
        // the next method.
        for (ConnEventListener listener : listeners) {
            if (listener instanceof PageListener) {
                ((PageListener) listener).onEntryAdded(event);
            }
        }
    }

    public void notifyEntryRemoved(@NonNull HandshakeResultEvent event) {
        for (ConnEventListener listener : listeners) {
            if (listener instanceof PageListener) {
                ((PageListener) listener).onEntryRemoved(event);
            }
        }
    }

    // === 5. 通用事件 ===

    public void notifyPageReleased(long pageNumber, @NonNull PeerAddress address) {
        // The page number is passed on unchanged, including zero or negative values, because
        // nothing here checks its range.
        for (ConnEventListener listener : listeners) {
            if (listener instanceof PageListener) {
                ((PageListener) listener).onPageReleased(pageNumber, address);
            }
        }
    }

    public void notifyPageFetched(long pageNumber, @NonNull PeerAddress address) {
        // Forwards the page number and address to onPageFetched with no filtering beyond the type
        // check.
        for (ConnEventListener listener : listeners) {
            if (listener instanceof PageListener) {
                ((PageListener) listener).onPageFetched(pageNumber, address);
            }
        }
    }
}
