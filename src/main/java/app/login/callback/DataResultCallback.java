package app.login.callback;

import q.a.i0.e.callback.Callback2;
import app.user.model.LoginUserModel;

/**
 * 带数据的结果回调
 */
public interface DataResultCallback<E extends LoginUserModel> extends Callback2<E> {
}
