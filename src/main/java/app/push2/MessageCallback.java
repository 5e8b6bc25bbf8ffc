/*
 * Single-method callback receiving a message as a String.
 */
package app.push2;

public interface MessageCallback {
    void onMessage(String message);
}
