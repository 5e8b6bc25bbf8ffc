package app.im.model;

import app.im.sdk.ImModel;

/**
 * Resource model holding a URL
 */
@ImModel
public class AttachmentContent {
  /**
   * Does not extend MessageContent, so MessageTypeRegistry cannot register it.
   */
  public String url;
}
