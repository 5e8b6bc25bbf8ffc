package app.im.model;

import app.im.sdk.ImModel;

/**
 * Voice messages
 */
@ImModel
public class VoiceContent extends MessageContent {
  /**
   * MessageTypeRegistry maps message type 3 to this class.
   */
  public String extend;
  /**
   * Play length
   */
  public double duration;
}
