/*
 * Delivers one ListResult-typed model object, or an error code with description.
 */
package app.im.sdk.callback;

import im.paging.model.ListResult;

/**
 * <pre>
 *     desc   : 泛型List数据结构的接口
 * </pre>
 */

public interface ModelCallback<T extends ListResult<?>> {
    void onModelLoaded(T data);

    void onError(int code, String desc);
}
