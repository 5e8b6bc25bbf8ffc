/*
 * Delivers one Conversation-typed entity, or an error code with description.
 */
package app.im.sdk.callback;

import im.model.Conversation;

public interface EntityCallback<T extends Conversation> {
    void onEntityLoaded(T data);

    void onError(int code, String desc);
}
