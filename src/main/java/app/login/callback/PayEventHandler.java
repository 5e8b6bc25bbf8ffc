/*
 * Marker interface extending UserCallback; implementers supply only UserCallback's methods.
 */
package app.login.callback;

import app.user.UserCallback;

public interface PayEventHandler extends UserCallback {
}
