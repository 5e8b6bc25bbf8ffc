/*
 * String constants naming tracked events; the manager sends app_start, app_end and app_heartbeat,
 * and the behavior monitor registers its listener under monitor_behavior.
 */
package autotrack;

public class EventName {

    public static final String TAG_AUTOTRACK = "AutoTrack";

    public static final String EVENT_MONITOR_BEHAVIOR = "monitor_behavior";

    public static final String EVENT_APP_START = "app_start";

    public static final String EVENT_APP_END = "app_end";

    public static final String EVENT_APP_HEARTBEAT = "app_heartbeat";

    public static final String EVENT_AUTOTRACK = "autotrack";

    public static final String EVENT_FIRST_INSTALL = "first_install";
}
