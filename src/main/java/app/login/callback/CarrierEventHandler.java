/*
 * Marker interface extending UserCallback; it declares no methods of its own.
 */
package app.login.callback;

import app.user.UserCallback;

public interface CarrierEventHandler extends UserCallback {
}
