/*
 * It has the same JsonElement Callback2 shape as JsonResultCallback, but the two are distinct
 * types and can't be swapped.
 */
package app.listeners.json;

import com.google.gson.JsonElement;

import q.a.i0.e.callback.Callback2;

public interface JsonResultHandler extends Callback2<JsonElement> {

}
