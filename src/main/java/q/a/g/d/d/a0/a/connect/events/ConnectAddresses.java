/*
 * Mutable holder pairing a group connection type with a list of peer addresses.
 */
package q.a.g.d.d.a0.a.connect.events;

import app.conn.address.PeerAddress;

import java.util.List;

public class ConnectAddresses {
    public String type;  // 组连接类型
    public List<PeerAddress> addresses;
}
