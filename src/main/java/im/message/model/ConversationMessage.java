/*
 * Identifies one conversation by target id and conversation type, with an extra payload.
 */
package im.message.model;

import app.im.sdk.ImModel;

@ImModel
public class ConversationMessage extends ExtraMessageBase {
    public long targetId;
    public int conversationType;
}
