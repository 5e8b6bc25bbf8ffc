package app.im.base;

import im.model.BaseUserInfo;
import im.model.Conversation;

/** One conversation as ConversationApi loads it. */
public class ImSessionList extends Conversation<Object, BaseUserInfo> {
}
