/*
 * Reports a single long id, or a failure carried only as a message string.
 */
package app.im.sdk.callback;

public interface IdCallback {
    void onId(long id);

    void onFailure(String error);
}
