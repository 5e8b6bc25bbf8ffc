/*
 * Callback2 typed to Boolean; declares no further methods of its own.
 */
package app.login.callback;

import q.a.i0.e.callback.Callback2;

public interface BooleanListener extends Callback2<Boolean> {
}
