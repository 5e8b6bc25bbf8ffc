package app.user.model;

import app.user.UserCallback;

/**
 * callback for account action
 *
 */
public interface ActionCallback extends UserCallback { }
