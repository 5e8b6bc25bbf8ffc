package app.sdk.im.message.model.param;

import im.message.model.ExtraMessageBase;

/** Parameters of the total unread count request: only the extra every request carries. */
public class UnreadCountMessage extends ExtraMessageBase {
}
