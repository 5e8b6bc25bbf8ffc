/*
 * Marker interface extending UserCallback with an empty body and no methods.
 */
package app.login.callback;

import app.user.UserCallback;

public interface TimerEventHandler extends UserCallback {
}
