/*
 * Message model carrying a message id, a target id and an integer conversation type.
 */
package im.message.model;

import app.im.sdk.ImModel;

@ImModel
public class MessageReference extends ExtraMessageBase {
    public long messageId;
    public long targetId;
    public int conversationType;
}
