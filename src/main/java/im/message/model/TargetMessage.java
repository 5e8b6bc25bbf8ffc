/*
 * Names a conversation by conversation type and target id, with extra payload.
 */
package im.message.model;

import app.im.sdk.ImModel;

@ImModel
public class TargetMessage extends ExtraMessageBase {
    public int conversationType;
    public long targetId;
}
