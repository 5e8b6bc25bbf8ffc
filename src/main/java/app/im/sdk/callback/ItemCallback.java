/*
 * Delivers one item bounded by ExtraContainer, or an error code with description.
 */
package app.im.sdk.callback;

import im.model.ExtraContainer;

public interface ItemCallback<T extends ExtraContainer> {
    void onItemLoaded(T data);

    void onError(int code, String desc);
}
