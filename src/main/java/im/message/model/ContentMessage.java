/*
 * Message that carries a generic MessageContent and its integer content type, plus the sender
 * info, receiver info and extra it inherits from DualUserMessage. The nested builder collects
 * values through chained setters, each of which returns the builder. build then copies those
 * values into a new message and wraps the flat sender and receiver fields into fresh
 * SimpleUserInfo objects. Setters may be called in any order and any number of times; the last
 * call wins.
 */
package im.message.model;

import app.im.model.MessageContent;
import app.im.sdk.ImModel;
import im.model.SimpleUserInfo;

@ImModel
public class ContentMessage<T extends MessageContent> extends DualUserMessage{
    public T content;

    public int contentType;

    @ImModel
    public static class ContentMessageBuilder<T extends MessageContent> {

        public T content;

        public int contentType;

        public long senderUid;
        public String senderNick;
        public String senderPortrait;

        public long receiverUid;
        public String receiverNick;
        public String receiverPortrait;

        public Object extra;

        /**
         * 消息构造
         *
         * @param content     需要发送的消息内容
         * @param contentType 消息类型
         */
        public ContentMessageBuilder<T> content(T content, int contentType) {
            this.content = content;
            this.contentType = contentType;
            return this;
        }

        /**
         * 发送者的信息
         */
        public ContentMessageBuilder<T> senderInfo(long senderUid, String senderNick, String senderPortrait) {
            this.senderUid = senderUid;
            this.senderNick = senderNick;
            this.senderPortrait = senderPortrait;
            return this;
        }

        /**
         * 接收者的信息
         */
        public ContentMessageBuilder<T> receiverInfo(long receiverUid, String receiverNick, String receiverPortrait) {
            this.receiverUid = receiverUid;
            this.receiverNick = receiverNick;
            this.receiverPortrait = receiverPortrait;
            return this;
        }

        /**
         * 额外参数
         */
        public ContentMessageBuilder<T> extra(Object extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Sender and receiver info are always created, even when senderInfo or receiverInfo was
         * never called; unset parts keep their defaults, so build() alone gives receiverInfo.uid
         * == 0 with a null nick and portrait.
         */
        public ContentMessage<T> build() {
            ContentMessage message = new ContentMessage();
            message.content = content;
            message.contentType = contentType;

            SimpleUserInfo senderUserInfo = new SimpleUserInfo();
            senderUserInfo.uid = senderUid;
            senderUserInfo.nick = senderNick;
            senderUserInfo.portrait = senderPortrait;
            message.senderInfo = senderUserInfo;

            SimpleUserInfo receiverUserInfo = new SimpleUserInfo();
            receiverUserInfo.uid = receiverUid;
            receiverUserInfo.nick = receiverNick;
            receiverUserInfo.portrait = receiverPortrait;
            message.receiverInfo = receiverUserInfo;

            message.extra = extra;
            return message;
        }
    }


}
