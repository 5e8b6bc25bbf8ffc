package app.login.callback;

import q.a.i0.e.callback.Callback2;

/**
 * bool回调值
 */
public interface BooleanResultCallback extends Callback2<Boolean> {
}
