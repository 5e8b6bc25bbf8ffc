/*
 * Builds the ConnectionManager that ConnManager's constructor keeps as its session, taking the
 * page callbacks, dispatch listeners and page listeners, any of which may be null.
 */
package app.conn.session;

import androidx.annotation.Nullable;

import java.util.List;

import app.cache.ops.PageCallback;
import app.cache.events.DispatchListener;
import app.cache.listener.PageListener;

/**
 * 会话工厂：创建 ConnectionManager 实例。
 */
public interface SessionFactory {

    ConnectionManager createSession(@Nullable List<PageCallback> callbacks,
                                    @Nullable List<DispatchListener> dispatchListeners,
                                    @Nullable List<PageListener> pageListeners);
}
