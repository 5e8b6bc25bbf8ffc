/*
 * String names for the two transport kinds, TCP and QUIC.
 */
package app.conn.transport;

public class TransportTypes {

    public static final String TCP = "tcp";

    public static final String QUIC = "quic";
}
