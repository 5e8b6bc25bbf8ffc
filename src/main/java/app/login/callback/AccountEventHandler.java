/*
 * Marker interface that adds no methods to UserCallback and inherits its contract unchanged.
 */
package app.login.callback;

import app.user.UserCallback;

public interface AccountEventHandler extends UserCallback {
}
