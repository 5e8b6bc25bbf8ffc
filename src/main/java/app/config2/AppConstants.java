package app.config2;

import java.util.List;

/** Process-wide flags and values shared between pages. */
public class AppConstants {
    /** While set, pages do not relaunch the top activity or request permissions. */
    public static boolean resumeFlag;
    public static boolean isVideoChatting;
    public static boolean loadingFlag;
    public static boolean initializedFlag;
    public static long lastSyncTime;
    public static int retryCount;
    public static int pendingCount;
    /** The users to page through on the home page, and the index of the one shown (-1: none). */
    public static List<Long> userIdList;
    public static int currentIndex = -1;
}
