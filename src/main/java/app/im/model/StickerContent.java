/*
 * Sticker model with one URL string. It does not extend MessageContent, so register cannot accept
 * it.
 */
package app.im.model;

import app.im.sdk.ImModel;

@ImModel
public class StickerContent {
  public String url;
}
