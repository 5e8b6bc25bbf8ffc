/*
 * Callback for a connection becoming ready or timing out after a delay.
 */
package app.push2;

public interface ConnectionListener {
    void onReady();

    void onTimeout(long delay);
}
