/*
 * Callback for a JSON reply or a failure code. CODE_UNKNOWN and CODE_TIMEOUT are the codes
 * MessageSender reports for a missing rescode and for an expired wait.
 */
package app.conn.send;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface ResponseCallback {

    int CODE_UNKNOWN = -1;
    int CODE_TIMEOUT = 1001;

    void onSuccess(JSONObject json);

    /**
     *   CODE_UNKNOWN  代表未知错误
     */
    void onFailure(int code, @Nullable Throwable throwable);

    ResponseCallback EMPTY = new ResponseCallback() {
        @Override
        public void onSuccess(JSONObject json) {

        }

        @Override
        public void onFailure(int code, @Nullable Throwable throwable) {

        }
    };

}
