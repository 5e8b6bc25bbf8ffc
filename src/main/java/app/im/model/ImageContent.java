/*
 * Content class that the registry maps to type 2, adding width, height, thumbnail and extend
 * fields.
 */
package app.im.model;

import app.im.sdk.ImModel;

/**
 * Image information
 */
@ImModel
public class ImageContent extends MessageContent {
  public int width;
  public int height;
  public String thumbnail;
  public String extend;
}
