/*
 * Pairs a String tag with a ConversationItemEntity, both set in the constructor; the field named
 * extraString holds that entity, not text, and neither field is final.
 */
package app.im.base;

import com.meituan.robust.ChangeQuickRedirect;
import com.garnevio.xiangyue.repository.source.api.ConversationItemEntity;

import app.riskcheck.ResponseData;

public class TaggedMessage implements ResponseData {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String tag;
    public ConversationItemEntity extraString;

    public TaggedMessage(String tag, ConversationItemEntity extraString) {
        this.tag = tag;
        this.extraString = extraString;
    }
}
