package im.model;

import app.im.sdk.ImModel;

/**
 * The uid, nick and portrait of a sender or receiver: a BaseUserInfo, whose field names are the
 * JSON keys.
 */
@ImModel
public class SimpleUserInfo extends BaseUserInfo {
}
