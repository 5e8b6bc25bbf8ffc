/*
 * Reports the outcome of a connection step with optional JSON and a cost value. Result codes are
 * grouped as 0 for success, -1 for failure, 100x for timeouts, cancel and shutdown, and 200x for
 * stage successes, login and logout.
 */
package q.a.e0.f.h.factory;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface ConnectCallback {

    int CODE_SUCCESS = 0;
    int CODE_FAILURE = -1;
    int CODE_LOGIN_TIMEOUT = 1005;
    int CODE_CONNECT_TIMEOUT = 1001;
    int CODE_HANDSHAKE_TIMEOUT = 1002;
    int CODE_CANCEL = 1003;
    int CODE_SHUTDOWN = 1004;
    int CODE_LOGIN_SUCCESS = 2001;
    int CODE_HANDSHAKE_SUCCESS = 2002;
    int CODE_CONNECT_SUCCESS = 2003;
    int CODE_LOGOUT = 2004;
    int CODE_LOGIN = 2005;

    void onSuccess(@Nullable JSONObject json, long cost);

    void onFailure(int code, @Nullable Throwable cause, @Nullable JSONObject json, long cost);

    /**
     * No-op instance for callers that need a callback but ignore every result.
     */
    ConnectCallback EMPTY = new ConnectCallback() {
        @Override
        public void onSuccess(@Nullable JSONObject json, long cost) {

        }

        @Override
        public void onFailure(int code, @Nullable Throwable cause, @Nullable JSONObject json, long cost) {

        }
    };

}
