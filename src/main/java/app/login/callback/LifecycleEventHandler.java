/*
 * Marker interface over UserCallback with an empty body and no extra methods.
 */
package app.login.callback;

import app.user.UserCallback;

public interface LifecycleEventHandler extends UserCallback {

}
