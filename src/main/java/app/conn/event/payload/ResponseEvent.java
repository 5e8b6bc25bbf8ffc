/*
 * Plain mutable holder for a response's time, peer address and body.
 */
package app.conn.event.payload;

import app.conn.address.PeerAddress;

/**
 * 响应事件数据对象。
 */
public class ResponseEvent {
    public long timestamp;
    public PeerAddress connection;
    public String body;
}
