/*
 * Marker interface extending UserCallback; implementers need only UserCallback's methods.
 */
package app.login.callback;

import app.user.UserCallback;

public interface DeviceEventHandler extends UserCallback {
}
