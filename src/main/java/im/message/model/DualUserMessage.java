/*
 * Base for messages between two users, holding sender and receiver info plus extra.
 */
package im.message.model;

import app.im.sdk.ImModel;
import im.model.SimpleUserInfo;

@ImModel
public class DualUserMessage extends ExtraMessageBase {

    public SimpleUserInfo senderInfo;
    public SimpleUserInfo receiverInfo;
}
