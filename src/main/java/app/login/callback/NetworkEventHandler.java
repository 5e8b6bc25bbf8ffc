/*
 * Marker interface that adds no methods to UserCallback and keeps its contract.
 */
package app.login.callback;

import app.user.UserCallback;

public interface NetworkEventHandler extends UserCallback {
}
