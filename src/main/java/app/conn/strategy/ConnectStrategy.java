/*
 * Defines how connections are started for one channel type or for all types, how to ask which
 * types are still connecting, and how to cancel.
 */
package app.conn.strategy;

import androidx.annotation.NonNull;

import java.util.Set;

import app.conn.session.ConnectionManager;
import app.codec.unsigned.UInt64;

public interface ConnectStrategy {

    boolean isConnecting(@NonNull String type);

    void connect(@NonNull ConnectionManager cm, @NonNull UInt64 timeout, @NonNull String type);

    void connectAll(@NonNull ConnectionManager cm, @NonNull UInt64 timeout);

    Set<String> getConnectingTypes();

    boolean hasConnecting();

    void cancel();

}
