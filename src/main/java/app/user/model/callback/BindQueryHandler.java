package app.user.model.callback;

import app.user.UserCallback;

/**
 * Result of a UserApi request that carries no data.
 */
public interface BindQueryHandler extends UserCallback {
}
