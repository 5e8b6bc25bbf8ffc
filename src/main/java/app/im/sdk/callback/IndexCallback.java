/*
 * Single-method callback that carries one int count and has no error path.
 */
package app.im.sdk.callback;

public interface IndexCallback {
    void onIndex(int count);
}
