package app.network.protocol;

/**
 * Protocol identifiers used by the protocol selection.
 */
public class ProtocolConstants {

    /**
     * Constant: PROTOCOL_LINK
     */
    public static final String PROTOCOL_LINK = "link";

    /**
     * Constant: PROTOCOL_H3
     * Returned by the selector when a request matches the H3 config.
     */
    public static final String PROTOCOL_H3 = "h3";

}
