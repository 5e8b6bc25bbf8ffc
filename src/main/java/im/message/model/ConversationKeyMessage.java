/*
 * Names a conversation by its type and target id, with an extra payload.
 */
package im.message.model;

import app.im.sdk.ImModel;

@ImModel
public class ConversationKeyMessage extends ExtraMessageBase {
    public int conversationType;
    public long targetId;
}
