/*
 * Points at one message in a conversation by conversation type, target id, sequence id and message
 * id.
 */
package im.message.model;

import app.im.sdk.ImModel;

/**
 * 已读消息消息内容
 */
@ImModel
public class ReadReceiptMessage extends ExtraMessageBase {

    public int conversationType;

    public long targetId;

    public long sequenceId;

    public long messageId;
}
