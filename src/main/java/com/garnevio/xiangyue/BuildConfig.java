package com.garnevio.xiangyue;

/**
 * The build constants that the Android build would generate; Maven has no generator for them.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    // The user agreement and privacy policy pages, opened in a browser from the consent dialog.
    public static final String USER_HTTP_URL = "https://support.example/me/aboutus/detail?ver=2.0&appid=YOUR_APP_ID&id=3";
    public static final String PRIVACY_HTTP_URL = "https://support.example/me/aboutus/detail?ver=2.0&appid=YOUR_APP_ID&id=2";
}
