/*
 * Reports the one outcome of a session operation: success with an optional JSON response, or
 * failure with a code from the constants below, an optional cause and optional extra JSON.
 */
package app.conn.session;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * 会话操作的结果回调。
 * <p>
 * 用于报告连接、登录等会话操作的成功或失败结果。
 * 错误码定义详见类内常量。
 * </p>
 */
public interface SessionCallback {

    void onSuccess(@Nullable JSONObject response);

    void onFailure(int errorCode, @Nullable Throwable error, @Nullable JSONObject extra);

    /**
     * Both methods do nothing; ConnManager passes it to subscribers whose results it ignores.
     */
    SessionCallback EMPTY_CALLBACK = new SessionCallback() {
        @Override
        public void onSuccess(@Nullable JSONObject response) {
        }

        @Override
        public void onFailure(int errorCode, @Nullable Throwable error, @Nullable JSONObject extra) {
        }
    };

    int CODE_SUCCESS = 0;
    int CODE_FAILURE = -1;
    int CODE_TRANSPORT_ERROR = 1001;
    int CODE_PROTOCOL_ERROR = 1002;
    int CODE_AUTH_ERROR = 1003;
    int CODE_TIMEOUT_ERROR = 1004;
    int CODE_CLOSED = 1005;
    int CODE_ALREADY_STARTED = 2001;
    int CODE_CONNECT_FAILED = 2002;
    /**
     * ConnManager also reports this code when a handshake result arrives, not only on timeout.
     */
    int CODE_HANDSHAKE_TIMEOUT = 2003;
    int CODE_LOGIN_TIMEOUT = 2004;
    int CODE_SEND_ERROR = 3001;
    int CODE_RECEIVE_ERROR = 3002;
    int CODE_REQUEST_TIMEOUT = 3003;
    int CODE_RESPONSE_ERROR = 3004;
    int CODE_INTERNAL_ERROR = 6001;
}
