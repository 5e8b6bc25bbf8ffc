package app.logupload;

import androidx.annotation.NonNull;

/**
 * Both methods always return an empty string, whatever config is passed, including null.
 */
public final class LogUploadDefaults {

    /**
     * Returns "" by default.
     *
     * @param config Config
     */
    @Deprecated
    @NonNull
    public static String getDefaultValue(LogUploadConfig config) {
        return "";
    }

    /**
     * Returns "" by default.
     *
     * @param config Config
     */
    @Deprecated
    public static String getLegacyValue(LogUploadConfig config) {
        return "";
    }
}
