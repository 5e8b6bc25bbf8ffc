/*
 * Delivers a list of Conversation-typed results, or an error code with description; unlike
 * ListLoadCallback, it passes no more-data flag.
 */
package app.im.sdk.callback;

import java.util.List;

import im.model.Conversation;

/**
 * <pre>
 *     desc   : 加载会话的callback
 * </pre>
 */

public interface PagedResultCallback<T extends Conversation> {
    /**
     * 会话结果的信息
     */
    void onPageLoaded(List<T> data);

    void onError(int code, String desc);
}
