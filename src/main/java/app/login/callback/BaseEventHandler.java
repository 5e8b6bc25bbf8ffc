/*
 * Marker interface over UserCallback, declaring nothing new; ExtendedEventHandler builds on it.
 */
package app.login.callback;

import app.user.UserCallback;

public interface BaseEventHandler extends UserCallback {
}
