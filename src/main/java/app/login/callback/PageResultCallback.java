/*
 * Callback2 parameterised by a LoginUserModel subtype; it adds no methods.
 */
package app.login.callback;

import q.a.i0.e.callback.Callback2;
import app.user.model.LoginUserModel;

public interface PageResultCallback<E extends LoginUserModel> extends Callback2<E> {
}
