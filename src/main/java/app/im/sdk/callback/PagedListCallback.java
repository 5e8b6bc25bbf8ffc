package app.im.sdk.callback;

import java.util.List;

import im.model.ImMessage;

/**
 * <pre>
 *     desc   : 分页拉取数据
 * </pre>
 */

public interface PagedListCallback<T extends ImMessage<?>> {
    /**
     * @param moreData 是否有更多数据
     */
    void onListLoaded(List<T> data, boolean moreData);

    /**
     * Failure path. The success path reports through moreData whether more pages remain.
     */
    void onError(int code, String desc);
}
