package app.user.model;

import app.user.core.callback.BaseCallback2;

/**
 * callback for the login persistence session validate operation
 *
 */
public interface ValidateCallback extends BaseCallback2<SessionInfo> { }
