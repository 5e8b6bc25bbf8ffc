/*
 * Delivers a list of conversations with both type arguments wildcarded, and has no error path.
 */
package app.im.sdk.callback;

import java.util.List;

import im.model.Conversation;

/**
 * <pre>
 *     desc   : 回调获取返回的list结构
 * </pre>
 */

public interface ListResultCallback<T extends Conversation<?, ?>> {
    void onListResult(List<T> data);
}
