package app.login.callback;

import app.user.UserCallback;

/**
 * Result of deleting the account (logoff).
 */
public interface LogoffCallback extends UserCallback {
}
