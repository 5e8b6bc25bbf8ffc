package app.user.profile.model;

/**
 * Static fields are process-wide and mutable, shared by every reader.
 */
public class ConfigFlags {
    public static boolean enabled = false;
    public static int defaultLevel = -1;
    /** Set when a greeting video was changed elsewhere, so its list may need a reload. */
    public static boolean isMayNeedToRefresh = false;
}
