/*
 * Marker interface that inherits UserCallback's contract and adds nothing to it.
 */
package app.login.callback;

import app.user.UserCallback;

public interface StateEventHandler extends UserCallback {
}
