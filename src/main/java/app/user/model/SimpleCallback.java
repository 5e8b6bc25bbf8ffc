package app.user.model;

import app.user.UserCallback;

/**
 * general callback for the user operation
 *
 */
public interface SimpleCallback extends UserCallback { }
