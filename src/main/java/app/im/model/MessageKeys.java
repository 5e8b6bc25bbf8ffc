package app.im.model;

import app.im.sdk.ImModel;

/**
 * Key names for message content; the conversation keys hold the last message's type and content.
 */
@ImModel
public class MessageKeys {
  /**
   * String Message Content
   */
  public static final String MSG_CONTENT_KEY = "content";
  /**
   * Type of message content
   */
  public static final String MSG_CONTENT_TYPE_KEY = "type";
  /**
   * Type of conversation content
   */
  public static final String CONVERSATION_CONTENT_TYPE = "last_msg_type";
  /**
   * Conversation Content
   */
  public static final String CONVERSATION_CONTENT = "last_msg_content";
  /**
   * Message Sending User Information
   */
  public static final String USER_INFO_TYPE = "user_info_type";
}
