package app.ui;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's own link schemes: web pages that open one of these are handed to the app's scheme
 * handler instead of the WebView.
 */
public final class Constants {
    public static final ArrayList<String> appNames = new ArrayList<>(Arrays.asList("xiangyia://", "xiangyue://"));
}
