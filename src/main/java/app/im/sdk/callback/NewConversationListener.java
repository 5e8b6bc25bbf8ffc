/*
 * Receives a list of newly added conversations and has no error path.
 */
package app.im.sdk.callback;

import java.util.List;

import im.model.Conversation;

public interface NewConversationListener<T extends Conversation> {
    void onConversationsAdded(List<T> data);
}
