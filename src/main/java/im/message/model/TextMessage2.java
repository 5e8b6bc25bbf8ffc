package im.message.model;

import app.im.sdk.ImModel;

@ImModel
public class TextMessage2 extends ExtraMessageBase {
    public String content;
    public long targetId;
    public int conversationType;
}
