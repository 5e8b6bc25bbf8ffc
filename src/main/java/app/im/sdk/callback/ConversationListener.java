/*
 * Receives a list of MessageRecord entries whenever the watched list changes.
 */
package app.im.sdk.callback;

import java.util.List;

import im.model.MessageRecord;

public interface ConversationListener {
    void onListChanged(List<MessageRecord> messageList);
}
