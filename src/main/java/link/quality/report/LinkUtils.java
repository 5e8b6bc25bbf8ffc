/*
 * Static helpers for link quality reporting: snapshots of channel collections and string
 * formatting for errors, unsigned 16-bit values and flags.
 */
package link.quality.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.push2.ConnectionManager;
import app.cache.registry.ComponentRegistry;
import app.conn.client.ConnClient;
import sdk.net.link.core.impl.channel.ConnChannel;
import app.util.misc.AppContextHolder;

import tech.fenmeria.comm.conn.core.uint.UInt16;

/**
 * Channel lists and string converters used by the link quality reporting.
 */
public class LinkUtils {

    @NonNull
    public static List<ConnChannel> collectEvents(@NonNull ConnectionManager connectionManager) {
        // Returns a new empty list when either the client or its session is missing, so callers
        // never get null.
        ConnClient connClient = connectionManager.getConnection();
        if (connClient == null) {
            return new ArrayList<>();
        }

        app.conn.session.ConnectionManager conn2 = connClient.getConnection();
        if (conn2 == null) {
            return new ArrayList<>();
        }

        // Copies the channel map's values, so later changes to the map do not show in the returned
        // list.
        return new ArrayList<>(conn2.getChannels().values());
    }

    @NonNull
    public static List<ConnChannel> valuesOf(@NonNull ComponentRegistry registry) {
        return new ArrayList<>(registry.getActiveComponents().values());
    }

    public static String describeError(@Nullable Throwable throwable) {
        // Example: an IOException with message "reset" gives "java.io.IOException-reset"; a null
        // message appears as "null".
        return throwable == null ? "unknown" : throwable.getClass().getName() + "-" + throwable.getMessage();
    }

    public static String formatUInt16(@NonNull UInt16 ui) {
        // Lowercase hex without padding, e.g. 26 gives "0x1a".
        return "0x" + Integer.toHexString(ui.toUnsignedInt());
    }

    public static final String ZERO_FLAG = "0";
    public static final String ONE_FLAG = "1";

    public static String defaultFlag() {
        // Returns "1" when the network check passes and "0" otherwise.
        return AppContextHolder.isNetworkAvailable(true) ? ONE_FLAG : ZERO_FLAG;
    }

    public static String intToString(int value){
        return String.valueOf(value);
    }

    public static String longToString(long value){
        return String.valueOf(value);
    }
}
