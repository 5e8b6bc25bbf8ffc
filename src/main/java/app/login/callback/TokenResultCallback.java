/*
 * Callback2 typed to UnbindResult; it adds no methods beyond that type.
 */
package app.login.callback;

import q.a.i0.e.callback.Callback2;
import app.user.model.UnbindResult;

public interface TokenResultCallback extends Callback2<UnbindResult> {
}
