/*
 * Holds two string constants, each set to the empty string.
 */
package app.serviceinfo.defaults;

public class StoreDefaults {

    public static final String DEFAULT_VALUE = "";

    public static final String FALLBACK_VALUE = "";

}
