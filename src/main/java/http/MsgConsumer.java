/*
 * Forwards each packet decoded from an HTTP backup reply to the connection it was built with,
 * through one onResponse call per packet.
 */
package http;

import app.conn.session.ConnectionManager;
import conn.frame.Packet;
import java.util.function.Consumer;

public final class MsgConsumer implements Consumer<Packet> {

    public final ConnectionManager conn;

    public MsgConsumer(ConnectionManager conn) {
        this.conn = conn;
    }

    @Override
    public final void accept(Packet value) {
        conn.onResponse(value);
    }

}
