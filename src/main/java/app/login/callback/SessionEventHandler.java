/*
 * Marker interface extending UserCallback; its body is empty and adds nothing.
 */
package app.login.callback;

import app.user.UserCallback;

public interface SessionEventHandler extends UserCallback {
}
