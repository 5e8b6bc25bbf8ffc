/*
 * Message model that sends a file reference as a URI string and an extend string to a target id,
 * along with sender info. Its fluent builder keeps each value in a plain field through chained
 * setters that return the builder itself. build copies them into a new message, grouping the
 * sender uid, nickname and portrait into a new SimpleUserInfo and setting the inherited targetId
 * and extra fields.
 */
package im.message.model;

import app.im.sdk.ImModel;

import im.model.SimpleUserInfo;

@ImModel
public class TargetFileMessage extends SenderMessage {
    public String fileUri;
    /**
     * Stored as given; nothing here parses it or relates it to fileUri.
     */
    public String extend;

    @ImModel
    public static class FileMessageBuilder {
        public String fileUri;
        public String extend;
        public long targetId;
        public long senderUid;
        public String senderNick;
        public String senderPortrait;
        public Object extra;

        /**
         * @param fileUri 文件路径
         * @return this
         */
        public FileMessageBuilder fileUri(String fileUri) {
            this.fileUri = fileUri;
            return this;
        }

        /**
         * @param extend 扩展字段
         * @return this
         */
        public FileMessageBuilder extend(String extend) {
            this.extend = extend;
            return this;
        }

        /**
         * @param targetId 消息目标ID
         * @return this
         */
        public FileMessageBuilder targetId(long targetId) {
            this.targetId = targetId;
            return this;
        }

        /**
         * @param senderUid      发送者UID
         * @param senderNick     发送者昵称
         * @param senderPortrait 发送者头像
         * @return this
         */
        public FileMessageBuilder senderInfo(long senderUid, String senderNick, String senderPortrait) {
            this.senderUid = senderUid;
            this.senderNick = senderNick;
            this.senderPortrait = senderPortrait;
            return this;
        }

        /**
         * @param extra 扩展数据
         * @return this
         */
        public FileMessageBuilder extra(Object extra) {
            this.extra = extra;
            return this;
        }

        /**
         * No value is required: strings left unset stay null and an unset targetId or senderUid
         * becomes 0, and each call returns a new message with its own SimpleUserInfo.
         */
        public TargetFileMessage build() {
            TargetFileMessage message = new TargetFileMessage();
            message.fileUri = fileUri;
            message.extend = extend;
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
