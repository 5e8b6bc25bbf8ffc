/*
 * Marker interface over UserCallback, with no members declared here.
 */
package app.login.callback;

import app.user.UserCallback;

public interface ShareStateHandler extends UserCallback {
}
