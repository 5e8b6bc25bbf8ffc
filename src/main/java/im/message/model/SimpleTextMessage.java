package im.message.model;

import app.im.sdk.ImModel;

import im.model.SimpleUserInfo;

/**
 * Plain string content sent to a target; targetId and senderInfo are inherited from SenderMessage.
 */
@ImModel
public class SimpleTextMessage extends SenderMessage {
    public String content;

    /**
     * Unlike the TargetContentMessage builder, content here is a bare String with no type code.
     */
    @ImModel
    public static class SimpleTextMessageBuilder {
        public String content;
        public long targetId;
        public long senderUid;
        public String senderNick;
        public String senderPortrait;
        public Object extra;

        /**
         * @param content 消息内容
         * @return this
         */
        public SimpleTextMessageBuilder content(String content) {
            this.content = content;
            return this;
        }

        /**
         * @param targetId 消息目标ID
         * @return this
         */
        public SimpleTextMessageBuilder targetId(long targetId) {
            this.targetId = targetId;
            return this;
        }

        /**
         * @param senderUid      发送者UID
         * @param senderNick     发送者昵称
         * @param senderPortrait 发送者头像
         * @return this
         */
        public SimpleTextMessageBuilder senderInfo(long senderUid, String senderNick, String senderPortrait) {
            this.senderUid = senderUid;
            this.senderNick = senderNick;
            this.senderPortrait = senderPortrait;
            return this;
        }

        /**
         * @param extra 扩展数据
         * @return this
         */
        public SimpleTextMessageBuilder extra(Object extra) {
            this.extra = extra;
            return this;
        }

        public SimpleTextMessage build() {
            SimpleTextMessage message = new SimpleTextMessage();
            message.content = content;
            // targetId stays 0 when targetId() was never called.
            message.targetId = targetId;
            // Built fresh each time, so messages from one builder never share a profile object;
            // unset sender fields give uid 0 and null nick and portrait.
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
