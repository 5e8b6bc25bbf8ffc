/*
 * Message model holding a typed message entity with separate sender and receiver user info, plus a
 * fluent builder that assembles it. The builder stores each value in a plain field through chained
 * setters that return the same builder. build copies those fields into a new message and groups
 * the three sender values and the three receiver values into two new SimpleUserInfo objects,
 * assigned to inherited fields.
 */
package im.message.model;

import app.im.sdk.ImModel;

import im.model.ImMessage;
import im.model.SimpleUserInfo;

@ImModel
public class PrivateMessage<T extends ImMessage<?>> extends DualUserMessage {
    public T msgEntity;

    /**
     * Setters can be called in any order, more than once or not at all; the last call wins, and
     * skipped values keep Java defaults, so an unset uid becomes 0 and unset nicknames and
     * portraits stay null.
     */
    @ImModel
    public static class PrivateMessageBuilder<T extends ImMessage<?>> {
        public T msgEntity;
        public long senderUid;
        public String senderNick;
        public String senderPortrait;
        public long receiverUid;
        public String receiverNick;
        public String receiverPortrait;
        public Object extra;

        /**
         * @param msgEntity 消息实体
         * @return this
         */
        public PrivateMessageBuilder<T> msgEntity(T msgEntity) {
            this.msgEntity = msgEntity;
            return this;
        }

        /**
         * @param senderUid      发送者UID
         * @param senderNick     发送者昵称
         * @param senderPortrait 发送者头像
         * @return this
         */
        public PrivateMessageBuilder<T> senderInfo(long senderUid, String senderNick, String senderPortrait) {
            this.senderUid = senderUid;
            this.senderNick = senderNick;
            this.senderPortrait = senderPortrait;
            return this;
        }

        /**
         * @param receiverUid      目标用户UID
         * @param receiverNick     目标用户昵称
         * @param receiverPortrait 目标用户头像
         * @return this
         */
        public PrivateMessageBuilder<T> receiverInfo(long receiverUid, String receiverNick, String receiverPortrait) {
            this.receiverUid = receiverUid;
            this.receiverNick = receiverNick;
            this.receiverPortrait = receiverPortrait;
            return this;
        }

        /**
         * @param extra 扩展数据
         * @return this
         */
        public PrivateMessageBuilder<T> extra(Object extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Each call creates a new message and new user-info objects, but msgEntity and extra are
         * shared by reference with the builder and with any message it built earlier.
         */
        public PrivateMessage<T> build() {
            PrivateMessage<T> message = new PrivateMessage<>();
            message.msgEntity = msgEntity;
            SimpleUserInfo senderInfo = new SimpleUserInfo();
            senderInfo.uid = senderUid;
            senderInfo.nick = senderNick;
            senderInfo.portrait = senderPortrait;
            message.senderInfo = senderInfo;
            SimpleUserInfo receiverInfo = new SimpleUserInfo();
            receiverInfo.uid = receiverUid;
            receiverInfo.nick = receiverNick;
            receiverInfo.portrait = receiverPortrait;
            message.receiverInfo = receiverInfo;
            message.extra = extra;
            return message;
        }
    }
}
