/*
 * Base for messages that carry sender info and a target id, not a receiver.
 */
package im.message.model;

import app.im.sdk.ImModel;
import im.model.SimpleUserInfo;

@ImModel
public class SenderMessage extends ExtraMessageBase {

    public SimpleUserInfo senderInfo;
    public long targetId;
}
