/*
 * Callback2 typed to SeqResponse; it declares no methods of its own.
 */
package app.login.callback;

import q.a.i0.e.callback.Callback2;

public interface SeqResultCallback extends Callback2<SeqResponse> {
}
