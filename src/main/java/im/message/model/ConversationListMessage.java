/*
 * Carries a list of conversation targets, each a target id and conversation type, plus extra.
 */
package im.message.model;

import app.im.sdk.ImModel;
import im.model.ConversationTarget;

import java.util.List;

@ImModel
public class ConversationListMessage extends ExtraMessageBase {
    public List<ConversationTarget> conversationTargetInfo;
}
