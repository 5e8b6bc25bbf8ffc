/*
 * Fans out each connection state event to every registered ConnectStateListener, and is itself a
 * listener, so it can be passed wherever one is expected. ConnectionHandler calls it for channel
 * reads, activity changes, exceptions and user events. Each method walks the same copy-on-write
 * set and calls the matching method on every listener with the arguments unchanged.
 */
package q.a.e0.f.i.listener;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArraySet;

import tcp.protocol.ProtocolPacket;

/**
 * 长连接回调事件分发器
 *
 * <P></P>
 *
 * 该类的所有方法都被 RestrictTo 到 Library 的访问级别，那么，不应该在库外，直接调用该类的方法来
 * 分发事件。
 *
 * @see ConnectionHandler 在 Pipeline 中跟踪长连接生命周期，同时，调用本类对应的方法去触发所有的消息监听
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ConnectStateDispatcher implements ConnectStateListener {

    /**
     * Copy-on-write: each loop iterates a snapshot, so listeners added or removed during dispatch
     * take effect from the next event and never cause ConcurrentModificationException; adding the
     * same listener twice keeps one entry.
     */
    public final CopyOnWriteArraySet<ConnectStateListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * 握手取消
     */
    @Override
    public void onHandshakeCancel(long uid, long costMillis) {
        // A listener that throws ends the loop, so the listeners after it miss this event and the
        // exception reaches the caller; the same holds for every method below.
        for (ConnectStateListener listener : listeners) {
            // NonNull on addListener is not enforced at runtime and the set accepts null, so each
            // loop skips null entries.
            if (listener != null) {
                listener.onHandshakeCancel(uid, costMillis);
            }
        }
    }

    @Override
    public void onLoginStart() {
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onLoginStart();
            }
        }
    }

    @Override
    public void onUserEvent(Object event) {
        // Receives every Netty user event that ConnectionHandler sees, of any type and unfiltered.
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onUserEvent(event);
            }
        }
    }

    /**
     * 读取到新的数据包
     *
     * @param packet 数据包
     */
    @Override
    public void onChannelRead(@NonNull ProtocolPacket packet) {
        // Every listener receives the same packet object, so a change one listener makes is
        // visible to the listeners after it.
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onChannelRead(packet);
            }
        }
    }

    /**
     * 长连接中发生异常
     *
     * @param cause 发生的异常
     */
    @Override
    public void onExceptionCaught(Throwable cause) {
        // Called from ConnectionHandler.exceptionCaught after the exception has already been
        // passed on down the pipeline.
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onExceptionCaught(cause);
            }
        }
    }

    /**
     * 握手失败
     */
    @Override
    public void onHandshakeFailed(long uid, long costMillis) {
        // Durations are passed through as received; the dispatcher does no timing of its own.
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onHandshakeFailed(uid, costMillis);
            }
        }
    }

    /**
     * 发起握手请求
     *
     * @param uid 握手用户
     */
    @Override
    public void onHandshakeStart(long uid) {
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onHandshakeStart(uid);
            }
        }
    }

    /**
     * 长连接已关闭
     */
    @Override
    public void onShutdown() {
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onShutdown();
            }
        }
    }

    @Override
    public void onConnectStart(@NonNull String host, int port) {
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onConnectStart(host, port);
            }
        }
    }

    @Override
    public void onChannelInactive() {
        // Called from ConnectionHandler.channelInactive after the event has continued down the
        // pipeline, as onChannelActive is for activation.
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onChannelInactive();
            }
        }
    }

    /**
     * 连接取消
     */
    @Override
    public void onConnectCanceled(@NonNull String host, int port, long costMillis) {
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onConnectCanceled(host, port, costMillis);
            }
        }
    }

    /**
     * 登录超时
     */
    @Override
    public void onLoginTimeout(long costMillis) {
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onLoginTimeout(costMillis);
            }
        }
    }

    @Override
    public void onConnectTimeout(@NonNull Throwable cause, long costMillis) {
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onConnectTimeout(cause, costMillis);
            }
        }
    }

    /**
     * 登录成功
     */
    @Override
    public void onLoginSuccess(long uid) {
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onLoginSuccess(uid);
            }
        }
    }

    /**
     * 登出失败
     */
    @Override
    public void onLogoutFailed(long err_code) {
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onLogoutFailed(err_code);
            }
        }
    }

    /**
     * 长连接通道连接成功
     */
    @Override
    public void onChannelActive() {
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onChannelActive();
            }
        }
    }

    /**
     * 握手成功
     *
     * @param uid 握手用户
     */
    @Override
    public void onHandshakeSuccess(long uid, long costMillis) {
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onHandshakeSuccess(uid, costMillis);
            }
        }
    }

    /**
     * 通道连接成功
     *
     * @param host 连接主机
     * @param port 连接端口
     */
    @Override
    public void onConnectSuccess(@NonNull String host, int port, long costMillis) {
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onConnectSuccess(host, port, costMillis);
            }
        }
    }

    @Override
    public void onLoginCanceled(long costMillis) {
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onLoginCanceled(costMillis);
            }
        }
    }

    @Override
    public void onConnectFailed(@NonNull Throwable cause, long costMillis) {
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onConnectFailed(cause, costMillis);
            }
        }
    }

    @Override
    public void onHandshakeTimeout(long costMillis) {
        for (ConnectStateListener listener : listeners) {
            if (listener != null) {
                listener.onHandshakeTimeout(costMillis);
            }
        }
    }

    /**
     * Dispatch follows the order of first addition; adding a listener that is already present is
     * ignored and keeps its original position.
     */
    public void addListener(@NonNull ConnectStateListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        // An event already being dispatched still reaches the listeners in its snapshot.
        listeners.clear();
    }

    public void removeListener(@NonNull ConnectStateListener listener) {
        // Removing a listener that is not registered does nothing.
        listeners.remove(listener);
    }
}
