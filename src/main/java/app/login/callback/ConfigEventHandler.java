/*
 * Marker interface that adds nothing to UserCallback beyond its inherited methods.
 */
package app.login.callback;

import app.user.UserCallback;

public interface ConfigEventHandler extends UserCallback {
}
