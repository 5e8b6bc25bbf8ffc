/*
 * Media message addressed to one receiver: a file URI, a double duration and an extend string,
 * with sender and receiver info from DualUserMessage and the inherited extra. Its builder mirrors
 * MediaMessage's but takes receiverInfo in place of a target id. Chained setters store values on
 * the builder and each returns it. build copies them into a new message and builds two
 * SimpleUserInfo objects from the flat sender and receiver fields.
 */
package im.message.model;

import app.im.sdk.ImModel;
import im.model.SimpleUserInfo;

@ImModel
public class MediaReceiverMessage extends DualUserMessage {

    public String fileUri;

    public double duration;

    public String extend;

    public MediaReceiverMessage() {

    }

    @ImModel
    public static class MediaReceiverMessageBuilder {
        public String fileUri;

        public double duration;

        public String extend;

        public long senderUid;
        public String senderNick;
        public String senderPortrait;

        public long receiverUid;
        public String receiverNick;
        public String receiverPortrait;

        public Object extra;

        public MediaReceiverMessageBuilder fileUri(String fileUri) {
            this.fileUri = fileUri;
            return this;
        }

        public MediaReceiverMessageBuilder duration(double duration) {
            this.duration = duration;
            return this;
        }

        public MediaReceiverMessageBuilder extend(String extend) {
            this.extend = extend;
            return this;
        }

        public MediaReceiverMessageBuilder senderInfo(long senderUid, String senderNick, String senderPortrait) {
            this.senderUid = senderUid;
            this.senderNick = senderNick;
            this.senderPortrait = senderPortrait;
            return this;
        }

        public MediaReceiverMessageBuilder receiverInfo(long receiverUid, String receiverNick, String receiverPortrait) {
            this.receiverUid = receiverUid;
            this.receiverNick = receiverNick;
            this.receiverPortrait = receiverPortrait;
            return this;
        }

        public MediaReceiverMessageBuilder extra(Object extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Both user info objects are always set, so senderInfo and receiverInfo are never null on
         * the result. Unset ids are 0, unset strings are null and an unset duration is 0.0.
         */
        public MediaReceiverMessage build() {
            MediaReceiverMessage message = new MediaReceiverMessage();
            message.fileUri = fileUri;
            message.duration = duration;
            message.extend = extend;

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
