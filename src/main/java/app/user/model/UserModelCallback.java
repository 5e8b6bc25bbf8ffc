package app.user.model;

import app.user.core.callback.UserResultCallback;

/**
 * 登录回调信息
 */
public interface UserModelCallback<E extends LoginUserModel> extends UserResultCallback<E> {}
