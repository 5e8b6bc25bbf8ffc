/*
 * Message model whose only own field is a group id, on top of ExtraMessageBase.
 */
package im.message.model;

import app.im.sdk.ImModel;

@ImModel
public class QuitGroupMessage extends ExtraMessageBase {
    public long groupId;
}
