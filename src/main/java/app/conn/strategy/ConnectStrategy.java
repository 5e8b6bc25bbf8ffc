package app.conn.strategy;

import f.b.l0;

import java.util.Set;

import app.conn.session.ConnectionManager;
import app.codec.unsigned.UInt64;

/**
 * Starts and tracks connection attempts per channel type string; cancel() stops attempts made
 * afterwards.
 */
public interface ConnectStrategy {

    boolean isConnecting(@l0 String type);

    void connect(@l0 ConnectionManager cm, @l0 UInt64 timeout, @l0 String type);

    void connectAll(@l0 ConnectionManager cm, @l0 UInt64 timeout);

    Set<String> getConnectingTypes();

    boolean hasConnecting();

    void cancel();

}
