package app.push2;

import f.b.n0;

import org.json.JSONObject;

public interface ResultCallback {
    int CODE_OK = 0;
    /**
     * No-op callback used in place of a null callback argument.
     */
    ResultCallback EMPTY = EmptyResultHandler::onResult;

    void onResult(int code, String message, @n0 JSONObject payload);
}
