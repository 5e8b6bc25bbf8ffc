/*
 * Contract for watching a connection manager: attach with setConnection, release with stop.
 */
package q.a.g.d.d.a0.keepalive;

import app.conn.session.ConnectionManager;

import androidx.annotation.NonNull;

public interface ConnectionKeeper {
    void setConnection(@NonNull ConnectionManager connection);
    void stop();
}
