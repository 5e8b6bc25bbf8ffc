/*
 * Message model carrying a target id and an integer conversation type on top of ExtraMessageBase.
 */
package im.message.model;

import app.im.sdk.ImModel;

@ImModel
public class ReadConversationMessage extends ExtraMessageBase {
    public long targetId;
    public int conversationType;
}
