/*
 * Delivers a network response wrapping a RecallStatusResult, or an error code with description.
 */
package app.im.sdk.callback;

import app.im.recall.model.RecallStatusResult;
import app.net.model.RxNetResponse;

public interface UserCallback {
    void onUserLoaded(RxNetResponse<RecallStatusResult> data);

    void onError(int code, String desc);
}
