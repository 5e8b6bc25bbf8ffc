/*
 * Plain mutable holder for an error's time, peer address, message and cause.
 */
package app.conn.event.payload;

import app.conn.address.PeerAddress;

/**
 * 错误事件数据对象。
 */
public class ErrorEvent {
    public long timestamp;
    public PeerAddress connection;
    public String message;
    public Throwable error;
}
