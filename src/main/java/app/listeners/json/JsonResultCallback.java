/*
 * A Callback2 typed to a Gson JsonElement, so results arrive as parsed JSON trees.
 */
package app.listeners.json;

import com.google.gson.JsonElement;

import q.a.i0.e.callback.Callback2;

public interface JsonResultCallback extends Callback2<JsonElement> {
}
