package app.login.callback;

import q.a.i0.e.callback.Callback2;
import app.user.model.LoginUserModel;

/**
 * 项目结果回调
 */
public interface ItemResultCallback<E extends LoginUserModel> extends Callback2<E> {
}
