/*
 * Pairs a target id with a conversation type. The fields use snake_case names, while toString
 * prints them as targetId and convType.
 */
package app.im.model;

import androidx.annotation.NonNull;

import app.im.sdk.ImModel;

/**
 * Wrapping Pairs for Target and Type
 */
@ImModel
public class TargetInfo {
  public long target_id;
  public int conv_type;

  public TargetInfo(long targetId, int convType) {
    this.target_id = targetId;
    this.conv_type = convType;
  }

  @NonNull
  @Override
  public String toString() {
    return "TargetInfo{"
        + "targetId=" + target_id
        + ", convType=" + conv_type
        + '}';
  }
}
