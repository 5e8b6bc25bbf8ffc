/*
 * Callbacks for connection errors, disconnects, responses and generic events, each given a
 * non-null payload, plus shared control codes; custom codes start at CODE_CUSTOM_BASE.
 */
package app.conn.event;

import androidx.annotation.NonNull;

import app.conn.event.payload.DisconnectEvent;
import app.conn.event.payload.ErrorEvent;
import app.conn.event.payload.ResponseEvent;

/**
 * 全功能事件监听器：错误、断开、响应和通用事件回调。
 */
public interface ConnEventListener {

    // ---- 扩展回调 ----

    void onEvent(@NonNull Object event);

    void onError(@NonNull ErrorEvent error);

    void onDisconnect(@NonNull DisconnectEvent event);

    void onResponse(@NonNull ResponseEvent response);

    // ---- 控制码常量 ----

    int CODE_NONE = -1;
    int CODE_OK = 0;
    int CODE_CUSTOM_BASE = 1000;
}
