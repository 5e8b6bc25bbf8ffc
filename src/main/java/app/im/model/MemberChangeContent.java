package app.im.model;

import java.util.List;

import app.im.sdk.ImModel;

import im.model.BaseUserInfo;

/**
 * Message content with a type and the users it concerns
 */
@ImModel
public class MemberChangeContent extends MessageContent {

  /**
   * MessageTypeRegistry maps message type 35 to this class.
   */
  public int type;
  public List<BaseUserInfo> users;
}
