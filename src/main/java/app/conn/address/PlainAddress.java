/*
 * A peer address that prints as ip:port:createTime without brackets. Its equality is limited to
 * other PlainAddress objects.
 */
package app.conn.address;

import androidx.annotation.NonNull;

import java.util.Objects;

public class PlainAddress extends PeerAddress {

    public PlainAddress(String ip, int port, long createTime) {
        super(ip, port, createTime);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The exact class check keeps it from equaling a BracketedAddress or a base PeerAddress,
        // even when ip and port match.
        if (obj == null || PlainAddress.class != obj.getClass()) {
            return false;
        }

        PeerAddress other = (PlainAddress) obj;
        return port == other.port && Objects.equals(ip, other.ip);
    }


    @Override
    @NonNull
    public String toString() {
        return ip + ":" + port + ":" + createTime;
    }
}
