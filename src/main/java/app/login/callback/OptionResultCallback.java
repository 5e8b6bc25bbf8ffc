package app.login.callback;

import q.a.i0.e.callback.Callback2;
import app.user.model.LoginUserModel;

/**
 * 操作回调结果
 */
public interface OptionResultCallback<E extends LoginUserModel> extends Callback2<E> {
}
