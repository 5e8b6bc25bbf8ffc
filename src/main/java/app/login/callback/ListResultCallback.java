/*
 * Callback2 typed to a LoginUserModel subtype; it declares nothing further.
 */
package app.login.callback;

import q.a.i0.e.callback.Callback2;
import app.user.model.LoginUserModel;

public interface ListResultCallback<E extends LoginUserModel> extends Callback2<E> {
}
