/*
 * Callback2 over a LoginUserModel subtype; implementers must also provide onCancel.
 */
package app.login.callback;

import q.a.i0.e.callback.Callback2;
import app.user.model.LoginUserModel;

/**
 * 可取消的回调
 */
public interface CancelableCallback<E extends LoginUserModel> extends Callback2<E> {
    void onCancel();
}
