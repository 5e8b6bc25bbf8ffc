package app.core.connect.meta;

/**
 * Holds key, value and extra strings, each non-null when first constructed.
 */
public class ConnMeta {
    public String key = "";
    public String value = "";
    public String extra = "";
}
