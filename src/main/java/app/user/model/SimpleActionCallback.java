package app.user.model;

import app.user.UserCallback;

/**
 * callback for simple login action
 *
 */
public interface SimpleActionCallback extends UserCallback { }
