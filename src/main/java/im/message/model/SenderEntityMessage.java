/*
 * Message model that pairs a typed message entity with the sending user's info, built through a
 * fluent builder whose chained setters fill plain fields. build copies them into a new message and
 * turns the sender uid, nickname and portrait into one new SimpleUserInfo.
 */
package im.message.model;

import app.im.sdk.ImModel;

import im.model.ImMessage;
import im.model.SimpleUserInfo;

@ImModel
public class SenderEntityMessage<T extends ImMessage<?>> extends ExtraMessageBase {
    public T msgEntity;
    /**
     * The builder always fills this, even when its senderInfo setter was never called, in which
     * case uid is 0 and both strings are null.
     */
    public SimpleUserInfo senderInfo;

    @ImModel
    public static class SenderMessageBuilder<T extends ImMessage<?>> {
        public T msgEntity;
        public long senderUid;
        public String senderNick;
        public String senderPortrait;
        public Object extra;

        /**
         * @param msgEntity 消息实体
         * @return this
         */
        public SenderMessageBuilder<T> msgEntity(T msgEntity) {
            this.msgEntity = msgEntity;
            return this;
        }

        /**
         * @param senderUid      发送者UID
         * @param senderNick     发送者昵称
         * @param senderPortrait 发送者头像
         * @return this
         */
        public SenderMessageBuilder<T> senderInfo(long senderUid, String senderNick, String senderPortrait) {
            this.senderUid = senderUid;
            this.senderNick = senderNick;
            this.senderPortrait = senderPortrait;
            return this;
        }

        /**
         * @param extra 扩展数据
         * @return this
         */
        public SenderMessageBuilder<T> extra(Object extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Repeated calls yield separate message and user-info objects, while msgEntity and extra
         * are the same references each time.
         */
        public SenderEntityMessage<T> build() {
            SenderEntityMessage<T> message = new SenderEntityMessage<>();
            message.msgEntity = msgEntity;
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
