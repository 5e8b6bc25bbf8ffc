/*
 * A text payload addressed by target id and conversation type.
 */
package im.message.model;

import app.im.sdk.ImModel;

@ImModel
public class TargetTextMessage extends ExtraMessageBase {
    public String content;
    public long targetId;
    public int conversationType;
}
