/*
 * Marker interface extending UserCallback; implementers supply only its inherited methods.
 */
package app.login.callback;

import app.user.UserCallback;

public interface ViewEventHandler extends UserCallback {
}
