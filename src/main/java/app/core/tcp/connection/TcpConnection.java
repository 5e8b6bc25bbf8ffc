package app.core.tcp.connection;

import androidx.annotation.NonNull;

import app.core.tcp.connection.monitor.TcpMonitor;

/**
 * A TCP-ping connection whose phase costs can be watched.
 */
public interface TcpConnection {
    void addMonitor(@NonNull TcpMonitor monitor);

    void removeMonitor(@NonNull TcpMonitor monitor);
}
