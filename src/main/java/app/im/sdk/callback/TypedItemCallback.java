/*
 * Same shape as TypedCallback under a different method name: one GroupInfoResult value or an
 * error.
 */
package app.im.sdk.callback;

import im.paging.model.GroupInfoResult;

public interface TypedItemCallback<T extends GroupInfoResult> {
    void onTypedItemLoaded(T data);

    void onError(int code, String desc);
}
