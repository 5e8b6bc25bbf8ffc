package app.user.model;

import app.user.core.callback.UserResultCallback;

/**
 * callback for the login persistence session validate operation
 *
 */
public interface ValidateCallback extends UserResultCallback<SessionInfo> { }
