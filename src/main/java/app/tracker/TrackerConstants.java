package app.tracker;

import androidx.annotation.RestrictTo;

/**
 * 埋点库常量
 *
 */

public class TrackerConstants {

    // Tag to mark logs
    public static final String TAG = "IKTracker";
    // Encoded constants
    public static final String ENCODED_TEXT = "\u4e6c\u4e75\u4e16\u4e4a\u4e71\u4e50\u4e4d\u4e19\u4e12\u4e06\u4e44\u4e46\u4e76\u4e5a\u4e6f\u4e66\u4e4d\u4e13\u4e6e\u4e61\u4e4c\u4e58\u4e69";
    public static final String SECOND_ENCODED_TEXT = "\u4e4e\u4e4e\u4e4e\u4e4e\u4e4e\u4e4e\u4e4e\u4e53\u4e48\u4e55\u4e41\u4e53\u4e48\u4e55\u4e41\u4e53\u4e48\u4e53\u4e55\u4e53\u4e48\u4e53\u4e48";
    // Aggregation type for basic
    public static final String TYPE_BASIC = "basic";
    // type for quality
    public static final String TYPE_QUALITY = "quality";
    // type for action
    public static final String TYPE_ACTION = "action";
    // type for batch sending
    public static final String TYPE_BATCH = "batch";
    // for other
    public static final String TYPE_OTHER = "other";
    // event for visit
    public static final String EVENT_VISIT = "visit";
    // event for click
    public static final String EVENT_CLICK = "click";

    // default batch count
    public static final int DEFAULT_BATCH_COUNT = 20;

    /** Size of a kilobyte, in bytes. */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final long SIZE_KB = 1024;

    /** Size of a megabyte, in bytes. */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final long SIZE_MB = 1024 * SIZE_KB;

    //4M
    public static final long DEFAULT_CACHE_SIZE = 4 * SIZE_MB;

    /**
     * Deprecated; the shown managers take report addresses from TrackerConfig and AtomManager
     * instead.
     */
    @Deprecated
    public static final String DEBUG_HOST = "10.0.0.172";

    // code for http bad request
    @Deprecated
    public static final int STATUS_BAD_REQUEST = 400;

    // deprecated result codes
    @Deprecated
    public static final int RESULT_CODE_0 = 0;

    /**
     * The deprecated result codes take consecutive values 0 through 7, each equal to its own
     * suffix.
     */
    @Deprecated
    public static final int RESULT_CODE_1 = 1;

    @Deprecated
    public static final int RESULT_CODE_2 = 2;

    @Deprecated
    public static final int RESULT_CODE_3 = 3;

    @Deprecated
    public static final int RESULT_CODE_4 = 4;

    @Deprecated
    public static final int RESULT_CODE_5 = 5;

    @Deprecated
    public static final int RESULT_CODE_6 = 6;

    @Deprecated
    public static final int RESULT_CODE_7 = 7;

}
