/*
 * Media message with a file URI, a double duration and an extend string. Unlike
 * MediaReceiverMessage it inherits from SenderMessage, so it holds sender info and a target id but
 * no receiver. The nested builder records values from chained setters, and build copies them into
 * a new message, wrapping the three sender values into a fresh SimpleUserInfo.
 */
package im.message.model;

import app.im.sdk.ImModel;
import im.model.SimpleUserInfo;

@ImModel
public class MediaMessage extends SenderMessage {

    public String fileUri;
    public double duration;
    public String extend;

    /**
     * Leaves all fields at their defaults; the builder fills them.
     */
    public MediaMessage() {
    }

    @ImModel
    public static class MediaMessageBuilder {
        public String fileUri;
        public double duration;
        public String extend;
        public long targetId;
        public long senderUid;
        public String senderNick;
        public String senderPortrait;

        public Object extra;

        public MediaMessageBuilder fileUri(String fileUri) {
            this.fileUri = fileUri;
            return this;
        }

        public MediaMessageBuilder duration(double duration) {
            this.duration = duration;
            return this;
        }

        public MediaMessageBuilder extend(String extend) {
            this.extend = extend;
            return this;
        }

        public MediaMessageBuilder senderInfo(long senderUid, String senderNick, String senderPortrait) {
            this.senderUid = senderUid;
            this.senderNick = senderNick;
            this.senderPortrait = senderPortrait;
            return this;
        }

        public MediaMessageBuilder targetId(long targetId) {
            this.targetId = targetId;
            return this;
        }

        public MediaMessageBuilder extra(Object extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Sender info is created even if senderInfo was never called, and unset numbers stay 0;
         * for example, fileUri alone gives duration 0.0 and targetId 0.
         */
        public MediaMessage build() {
            MediaMessage message = new MediaMessage();
            message.fileUri = fileUri;
            message.duration = duration;
            message.extend = extend;

            message.targetId = targetId;

            SimpleUserInfo senderInfo = new SimpleUserInfo();
            senderInfo.uid = senderUid;
            senderInfo.nick = senderNick;
            senderInfo.portrait = senderPortrait;
            message.senderInfo = senderInfo;

            message.extra = extra;
            return message;
        }
    }
}
