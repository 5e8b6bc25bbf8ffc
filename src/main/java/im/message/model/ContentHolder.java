/*
 * Carries a typed message content with its target id, conversation type and custom content type.
 */
package im.message.model;

import app.im.model.MessageContent;
import app.im.sdk.ImModel;

@ImModel
public class ContentHolder<C extends MessageContent> {
    //群组或者用户id
    public long targetId;
    public int conversationType;
    public int customContentType;
    public C content;
}
