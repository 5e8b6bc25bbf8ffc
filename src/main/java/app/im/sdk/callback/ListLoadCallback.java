/*
 * Delivers a page of conversations plus a more-data flag, or an error code and description.
 */
package app.im.sdk.callback;

import java.util.List;

import im.model.Conversation;

public interface ListLoadCallback<T extends Conversation> {
    /**
     * @param moreData 是否有更多数据
     */
    void onListLoaded(List<T> data, boolean moreData);

    void onError(int code, String desc);
}
