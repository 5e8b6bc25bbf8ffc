/*
 * Delivers a whole batch of loaded messages as one list, with no error path.
 */
package app.im.sdk.callback;

import java.util.List;

import im.model.ImMessage;

/**
 * <pre>
 *     desc   : 批量拉取数据
 * </pre>
 */

public interface BatchCallback<T extends ImMessage<?>> {
    void onBatchLoaded(List<T> data);
}
