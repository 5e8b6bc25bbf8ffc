/*
 * A peer address that prints its ip inside square brackets; equality still compares only ip and
 * port.
 */
package app.conn.address;

import androidx.annotation.NonNull;

import java.util.Objects;

public class BracketedAddress extends PeerAddress {

    public BracketedAddress(String ip, int port, long createTime) {
        super(ip, port, createTime);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The exact class check means it never equals a PlainAddress or a plain PeerAddress with
        // the same ip and port. The inherited hashCode also includes the class name.
        if (obj == null || BracketedAddress.class != obj.getClass()) {
            return false;
        }

        PeerAddress other = (BracketedAddress) obj;
        return port == other.port && Objects.equals(ip, other.ip);
    }


    @Override
    @NonNull
    public String toString() {
        // For example, ip "::1", port 443 and createTime 0 print as "[::1]:443:0".
        return "[" + ip + "]:" + port + ":" + createTime;
    }
}
