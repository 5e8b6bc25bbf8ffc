package app.log.config;

import java.util.regex.Pattern;

/**
 * Constants of IkLog: the native libraries Xlog needs, in load order, and the suffix of anonymous
 * classes stripped from caller class names.
 */
public final class LogConstants {
    public static final String[] NATIVE_LIBRARIES = {"c++_shared", "marsxlog"};

    public static final Pattern CLASS_NAME_STRIP_PATTERN = Pattern.compile("(\\$\\d+)+$");

    private LogConstants() {
    }
}
