/*
 * Result sink taking a code, with 0 as CODE_OK, a message and optional JSON; EMPTY ignores all
 * three.
 */
package app.push2;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface ResultCallback {
    int CODE_OK = 0;
    ResultCallback EMPTY = EmptyResultHandler::onResult;

    void onResult(int code, String message, @Nullable JSONObject payload);
}
