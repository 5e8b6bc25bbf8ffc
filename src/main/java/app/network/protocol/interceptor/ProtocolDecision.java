package app.network.protocol.interceptor;

/**
 * Holder for protocol application decision and chosen protocol.
 */
public class ProtocolDecision {

    /**
     * Always true when built by ProtocolManager; protocol may still be null for a custom selector.
     */
    public final boolean enabled;

    public final String protocol;

    /**
     * @param enabled true if protocol switch applies
     * @param protocol protocol name to use
     */
    public ProtocolDecision(boolean enabled, String protocol) {
        this.enabled = enabled;
        this.protocol = protocol;
    }
}
