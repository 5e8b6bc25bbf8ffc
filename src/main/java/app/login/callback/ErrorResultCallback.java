package app.login.callback;

import q.a.i0.e.callback.Callback2;
import app.user.model.LoginUserModel;

/**
 * 错误结果回调
 */
public interface ErrorResultCallback<E extends LoginUserModel> extends Callback2<E> {
}
