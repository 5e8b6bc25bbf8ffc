/*
 * Uses Android's StringDef to limit String values to a fixed set of platform names. Lint checks
 * this at build time only, because retention is SOURCE; at run time the values are ordinary
 * strings.
 */
package app.login.request;

import androidx.annotation.StringDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *平台
 */
@StringDef({
        // Each name here must match a constant declared below, and lint flags any constant left
        // out of this list when it is used.
        LoginPlatform.PLATFORM_TIKTOK,
        LoginPlatform.PLATFORM_MOB,
        LoginPlatform.PLATFORM_EMAIL,
        LoginPlatform.PLATFORM_QQ,
        LoginPlatform.PLATFORM_WEIXIN,
        LoginPlatform.PLATFORM_WEIBO,
        LoginPlatform.PLATFORM_GOOGLE,
        LoginPlatform.PLATFORM_FACEBOOK,
        LoginPlatform.PLATFORM_JIGUANG,
        LoginPlatform.PLATFORM_SNAPCHAT,
        LoginPlatform.PLATFORM_FENRONIA
})
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.METHOD})
public @interface LoginPlatform {
    // The platform fields of the request classes hold these exact strings. OneClickLoginRequest
    // compares against fenronia and jiguang with equals, so editing those two values changes which
    // branch its build takes.
    String PLATFORM_TIKTOK = "tiktok";
    String PLATFORM_FENRONIA = "fenronia";
    String PLATFORM_JIGUANG = "jiguang";
    String PLATFORM_FACEBOOK = "facebook";
    String PLATFORM_GOOGLE = "google";
    String PLATFORM_MOB = "mob";
    String PLATFORM_WEIBO = "weibo";
    String PLATFORM_WEIXIN = "weixin";
    String PLATFORM_QQ = "qq";
    String PLATFORM_EMAIL = "email";
    String PLATFORM_SNAPCHAT = "snapchat";
}
