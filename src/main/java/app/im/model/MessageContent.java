package app.im.model;

import app.im.sdk.ImModel;

/**
 * This model contains the basic structure of a message
 */
@ImModel
public class MessageContent {
  /**
   * Plain text body; subclasses add image, audio and member-change fields.
   */
  public String content;
}
