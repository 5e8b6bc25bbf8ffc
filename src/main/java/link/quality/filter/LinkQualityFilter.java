/*
 * Decides whether a link event goes out, first by protocol and then by dedup of failures. Tcp
 * allows every event, quic only connect, handshake, login and break events, and other protocols
 * nothing. Connect, handshake and login events whose stat is not "0" build a key from protocol,
 * host:port and cause and ask the DedupFilter whether it was seen. The store lives as long as this
 * filter, so dedup only spans events checked by the same instance.
 */
package link.quality.filter;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.status.DedupFilter;
import link.quality.event.ConnBreakEvent;
import link.quality.event.ConnectEvent;
import link.quality.event.ConnectEvent.FailedAddr;
import link.quality.event.HandshakeEvent;
import link.quality.event.LinkEvent;
import link.quality.event.LoginEvent;

/**
 * Gates each outgoing CA event through two rules:
 *
 * <ol>
 *   <li>Protocol / event-type allow-list.</li>
 *   <li>Dedup through {@link DedupFilter} so the same failure doesn't re-ship.</li>
 * </ol>
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LinkQualityFilter {
    /**
     * One store holds all keys; the protocol is part of each key, so tcp and quic failures are
     * kept apart.
     */
    public final DedupFilter filterStore = new DedupFilter();

    public LinkQualityFilter() {
    }

    public boolean shouldReport(@NonNull LinkEvent event, @NonNull String protocol) {
        // Short-circuit order matters: a disallowed protocol returns before the dedup store is
        // consulted.
        return isProtocolAllowed(event, protocol)
                && isAddrHealthy(event, protocol);
    }

    private String joinAddr(@Nullable String host, @Nullable String port) {
        // String concatenation turns a null host or port into the text "null", e.g. null and "443"
        // give "null:443".
        return host + ":" + port;
    }

    private boolean isProtocolAllowed(@NonNull LinkEvent event, @NonNull String protocol) {
        if ("tcp".equalsIgnoreCase(protocol)) {
            return true;
        }

        // QUIC reports only connect, handshake, login and break events.
        if ("quic".equalsIgnoreCase(protocol)) {
            // Subscribe, unsubscribe, parse-fail, rtt and backup events fall outside this set and
            // are dropped over quic.
            boolean allowed = event instanceof ConnectEvent
                    || event instanceof HandshakeEvent
                    || event instanceof LoginEvent
                    || event instanceof ConnBreakEvent;
            return allowed;
        }

        // Unknown protocols are not reportable.
        return false;
    }

    private boolean isAddrHealthy(@NonNull LinkEvent event, @NonNull String protocol) {
        if (event instanceof ConnectEvent) {
            ConnectEvent connectEvent = (ConnectEvent) event;
            // Only a stat other than "0" is checked; "0" falls through to the final return true.
            if (!"0".equals(connectEvent.stat)) {
                String addr = joinAddr(connectEvent.host, connectEvent.port);
                // The event starts as reportable if its primary address and cause are new.
                boolean ret = !isBlocked(protocol, addr, connectEvent.cause);
                for (FailedAddr failedAddr : connectEvent.other_failed_addrs) {
                    if (failedAddr == null) {
                        continue;
                    }
                    addr = joinAddr(failedAddr.host, failedAddr.port);
                    // Once ret is true the && short-circuits, so isBlocked is not called for later
                    // addresses and ret stays true; the event ships if any one address/cause pair
                    // is new. Example: primary duplicate, first extra new, second extra duplicate
                    // gives false, true, true.
                    if (!ret && isBlocked(protocol, addr, failedAddr.cause)) {
                        ret = false;
                    } else {
                        ret = true;
                    }
                }
                return ret;
            }
        } else if (event instanceof HandshakeEvent) {
            HandshakeEvent handshakeEvent = (HandshakeEvent) event;
            if (!"0".equals(handshakeEvent.stat)) {
                String addr = joinAddr(handshakeEvent.host, handshakeEvent.port);
                return !isBlocked(protocol, addr, handshakeEvent.cause);
            }
        } else if (event instanceof LoginEvent) {
            LoginEvent loginEvent = (LoginEvent) event;
            if (!"0".equals(loginEvent.stat)) {
                String addr = joinAddr(loginEvent.host, loginEvent.port);
                return !isBlocked(protocol, addr, loginEvent.cause);
            }
        }

        // Successful or other events are always reported.
        return true;
    }

    private boolean isBlocked(@NonNull String protocol, @NonNull String host, @NonNull String failCause) {
        // The parts are joined without separators, e.g. "tcp" + "h:443" + "timeout" gives
        // "tcph:443timeout".
        String key = protocol + host + failCause;
        return filterStore.isDuplicate(key);
    }
}
