/*
 * Carries a top sign integer for one conversation, named by target id and type.
 */
package im.message.model;

import app.im.sdk.ImModel;

@ImModel
public class TopMessage extends ExtraMessageBase {
    public long targetId;
    public int conversationType;
    public int topSign;
}
