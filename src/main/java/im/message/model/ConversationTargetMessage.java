/*
 * Holds a conversation type and target id for one conversation, plus extra.
 */
package im.message.model;

import app.im.sdk.ImModel;

@ImModel
public class ConversationTargetMessage extends ExtraMessageBase {
    public int conversationType;
    public long targetId;

}
