/*
 * Holds a preset version string and an untyped extra object.
 */
package app.im.model;

import app.im.sdk.ImModel;

@ImModel
public class MessageEnvelope {
  public String ik_im_version = "0.0.79";
  public Object extra;
}
