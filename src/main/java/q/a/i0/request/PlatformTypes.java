/*
 * String platform ids compared with "plat" in bind_info entries; LoginManager uses phone and
 * weixin for the phone number and binding checks.
 */
package q.a.i0.request;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class PlatformTypes {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlatformTypeDef {}

    public static final String PLATFORM_PHONE = "phone";
    public static final String PLATFORM_QQ = "qq";
    public static final String PLATFORM_WEIXIN = "weixin";
    public static final String PLATFORM_WEIBO = "weibo";
    public static final String PLATFORM_FB = "fb";

}
