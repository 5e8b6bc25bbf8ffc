/*
 * Text message between two users: a content string with the sender info, receiver info and extra
 * inherited from DualUserMessage. The nested builder stores values from chained setters, each of
 * which returns the builder. build copies them into a new TextMessage and turns the flat sender
 * and receiver fields into two new SimpleUserInfo objects.
 */
package im.message.model;

import app.im.sdk.ImModel;
import im.model.SimpleUserInfo;

@ImModel
public class TextMessage extends DualUserMessage {
    public String content;

    public TextMessage() {

    }

    @ImModel
    public static class TextMessageBuilder {
        public String content;
        public long senderUid;
        public String senderNick;
        public String senderPortrait;

        public long receiverUid;
        public String receiverNick;
        public String receiverPortrait;

        public Object extra;

        public TextMessageBuilder content(String content) {
            this.content = content;
            return this;
        }

        public TextMessageBuilder senderInfo(long senderUid, String senderNick, String senderPortrait) {
            this.senderUid = senderUid;
            this.senderNick = senderNick;
            this.senderPortrait = senderPortrait;
            return this;
        }

        public TextMessageBuilder receiverInfo(long receiverUid, String receiverNick, String receiverPortrait) {
            this.receiverUid = receiverUid;
            this.receiverNick = receiverNick;
            this.receiverPortrait = receiverPortrait;
            return this;
        }

        public TextMessageBuilder extra(Object extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Always sets both user info objects; for example, a builder given only content and
         * senderInfo yields a receiverInfo with uid 0 and a null nick and portrait.
         */
        public TextMessage build() {
            TextMessage message = new TextMessage();
            message.content = content;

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
