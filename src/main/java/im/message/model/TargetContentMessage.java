/*
 * Message model carrying typed content with an integer content type, a target id and sender info,
 * assembled by a fluent builder. The builder's chained setters store values in plain fields that
 * all start at Java defaults. build copies them into a new message and packs the sender uid,
 * nickname and portrait into a new SimpleUserInfo, while targetId and senderInfo are fields
 * inherited from SenderMessage.
 */
package im.message.model;

import app.im.sdk.ImModel;

import app.im.model.MessageContent;
import im.model.SimpleUserInfo;

@ImModel
public class TargetContentMessage<T extends MessageContent> extends SenderMessage {
    public T content;
    /**
     * Kept beside content rather than derived from it; build copies whatever code was passed with
     * the content, or 0 if the content setter was never called.
     */
    public int contentType;

    @ImModel
    public static class ContentMessageBuilder<T extends MessageContent> {
        public T content;
        public int contentType;
        public long targetId;
        public long senderUid;
        public String senderNick;
        public String senderPortrait;
        public Object extra;

        /**
         * @param content     消息内容
         * @param contentType 消息内容类型
         * @return this
         */
        public ContentMessageBuilder<T> content(T content, int contentType) {
            // Content and its type are set in one call, so they can only be replaced together.
            this.content = content;
            this.contentType = contentType;
            return this;
        }

        /**
         * @param targetId 消息目标ID
         * @return this
         */
        public ContentMessageBuilder<T> targetId(long targetId) {
            this.targetId = targetId;
            return this;
        }

        /**
         * @param senderUid      发送者UID
         * @param senderNick     发送者昵称
         * @param senderPortrait 发送者头像
         * @return this
         */
        public ContentMessageBuilder<T> senderInfo(long senderUid, String senderNick, String senderPortrait) {
            this.senderUid = senderUid;
            this.senderNick = senderNick;
            this.senderPortrait = senderPortrait;
            return this;
        }

        /**
         * @param extra 扩展数据
         * @return this
         */
        public ContentMessageBuilder<T> extra(Object extra) {
            this.extra = extra;
            return this;
        }

        /**
         * An unset targetId becomes 0, and content and extra are passed on by reference.
         */
        public TargetContentMessage<T> build() {
            TargetContentMessage<T> message = new TargetContentMessage<>();
            message.content = content;
            message.contentType = contentType;
            message.targetId = targetId;
            SimpleUserInfo simpleUserInfo = new SimpleUserInfo();
            simpleUserInfo.uid = senderUid;
            simpleUserInfo.nick = senderNick;
            simpleUserInfo.portrait = senderPortrait;
            message.senderInfo = simpleUserInfo;
            message.extra = extra;
            return message;
        }
    }
}
