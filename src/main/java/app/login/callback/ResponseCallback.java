package app.login.callback;

import q.a.i0.e.callback.Callback2;
import app.user.model.LoginUserModel;

/**
 * 带结果的回调
 */
public interface ResponseCallback<E extends LoginUserModel> extends Callback2<E> {
}
