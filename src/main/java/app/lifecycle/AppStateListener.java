/*
 * Callback pair for switching between foreground and background.
 */
package app.lifecycle;

public interface AppStateListener {
    void onForeground();

    void onBackground();
}
