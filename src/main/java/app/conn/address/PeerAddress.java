/*
 * A Gson-serializable peer endpoint made of ip, port and a creation time. Equality and hashing use
 * only the runtime class, ip and port. isValidAddress filters out null or unusable entries, and
 * emptyAddress is one such entry.
 */
package app.conn.address;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;

import java.util.Objects;

public class PeerAddress {

    /**
     * Built from an empty ip and port 0, so isValidAddress returns false for it.
     */
    public static final PeerAddress emptyAddress = new PeerAddress("", 0);

    /**
     * Rejects null, an empty ip, or a port of 0 or less. No upper bound is checked on port.
     */
    public static boolean isValidAddress(PeerAddress address) {
        return address != null &&
                !TextUtils.isEmpty(address.ip) &&
                address.port > 0;

    }

    public static final long DEFAULT_UPDATE_TIME = 0L;


    @SerializedName("ip")
    @NonNull
    public String ip;
    @SerializedName("port")
    public int port;

    /**
     * Not used by equals or hashCode, so two addresses that differ only in createTime are equal.
     */
    @SerializedName("createTime")
    public final long createTime;

    public PeerAddress(@NonNull final String ip, int port) {
        this(ip, port, DEFAULT_UPDATE_TIME);
    }

    public PeerAddress(@NonNull final String ip, int port, long createTime) {
        this.ip = ip;
        this.port = port;
        this.createTime = createTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Compares runtime classes, so a subclass instance never equals a base PeerAddress with
        // the same ip and port.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        PeerAddress other = (PeerAddress) obj;
        return port == other.port && Objects.equals(ip, other.ip);
    }

    @Override
    public int hashCode() {
        String key = getClass().getSimpleName() + ip + ":" + port;
        return key.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return ip + ":" + port + ":" + createTime;
    }
}
