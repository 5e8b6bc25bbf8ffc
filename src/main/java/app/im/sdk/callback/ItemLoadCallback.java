/*
 * Same shape as ItemCallback, but bounded by the raw GroupInfoResult type: one loaded item or an
 * error.
 */
package app.im.sdk.callback;

import im.paging.model.GroupInfoResult;

/**
 * <pre>
 *     desc   : 抽象Item的Listener
 * </pre>
 */

public interface ItemLoadCallback<T extends GroupInfoResult> {
    void onItemLoaded(T data);

    void onError(int code, String desc);
}
