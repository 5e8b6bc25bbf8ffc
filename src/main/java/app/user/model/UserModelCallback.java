package app.user.model;

import app.user.core.callback.BaseCallback2;

/**
 * 登录回调信息
 */
public interface UserModelCallback<E extends LoginUserModel> extends BaseCallback2<E> {}
