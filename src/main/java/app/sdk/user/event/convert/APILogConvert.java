package app.sdk.user.event.convert;

import android.text.TextUtils;

/**
 * Login type of a tracked login event, from the platform the login went through.
 */
public class APILogConvert {
    private final String platform;

    private APILogConvert(String platform) {
        this.platform = platform;
    }

    public static APILogConvert from(String platform) {
        return new APILogConvert(platform);
    }

    public String convertLoginTypeToStr() {
        return TextUtils.isEmpty(platform) ? "unknown" : platform;
    }
}
