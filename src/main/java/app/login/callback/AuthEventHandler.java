/*
 * Marker interface extending UserCallback; implementers supply only what UserCallback itself
 * declares.
 */
package app.login.callback;

import app.user.UserCallback;

public interface AuthEventHandler extends UserCallback {
}
