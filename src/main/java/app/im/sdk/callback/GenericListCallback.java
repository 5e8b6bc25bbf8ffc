/*
 * Delivers a list of any element type U, or an error code with description.
 */
package app.im.sdk.callback;

import java.util.List;

/**
 * <pre>
 *     desc   : 回调获取返回的list结构
 * </pre>
 */

public interface GenericListCallback<U> {
    void onListLoaded(List<U> data);

    void onError(int code, String desc);
}
