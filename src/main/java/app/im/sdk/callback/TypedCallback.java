/*
 * Delivers one GroupInfoResult-bounded value, or an error code with description.
 */
package app.im.sdk.callback;

import im.paging.model.GroupInfoResult;

public interface TypedCallback<T extends GroupInfoResult> {
    void onTypedLoaded(T data);

    void onError(int code, String desc);
}
