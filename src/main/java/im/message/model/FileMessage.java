/*
 * File message between two users: a file URI and a free-form extend string, plus the sender info,
 * receiver info and extra inherited from DualUserMessage. The nested builder stores values from
 * chained setters, each of which returns the builder. build copies them into a new FileMessage and
 * turns the flat sender and receiver fields into two new SimpleUserInfo objects. Setter order does
 * not matter, and a repeated call overwrites the earlier value.
 */
package im.message.model;

import app.im.sdk.ImModel;
import im.model.SimpleUserInfo;

@ImModel
public class FileMessage extends DualUserMessage {
    public String fileUri;
    public String extend;


    /**
     * The no-argument constructor leaves every field at its default; the builder or the caller
     * fills them.
     */
    public FileMessage() {
    }

    @ImModel
    public static class FileMessageBuilder {
        public String fileUri;
        public String extend;
        public long senderUid;
        public String senderNick;
        public String senderPortrait;
        public long receiverUid;
        public String receiverNick;
        public String receiverPortrait;
        public Object extra;

        public FileMessageBuilder fileUri(String fileUri){
            this.fileUri = fileUri;
            return this;
        }

        public FileMessageBuilder extend(String extend){
            this.extend = extend;
            return this;
        }

        public FileMessageBuilder senderInfo(long senderUid, String senderNick, String senderPortrait){
            this.senderUid = senderUid;
            this.senderNick = senderNick;
            this.senderPortrait = senderPortrait;
            return this;
        }

        public FileMessageBuilder receiverInfo(long receiverUid, String receiverNick, String receiverPortrait){
            this.receiverUid = receiverUid;
            this.receiverNick = receiverNick;
            this.receiverPortrait = receiverPortrait;
            return this;
        }

        public FileMessageBuilder extra(Object extra){
            this.extra = extra;
            return this;
        }

        /**
         * Both user info objects are always built and unset parts stay at their defaults, so a
         * builder given only fileUri yields uid 0 and a null nick and portrait for both users.
         */
        public FileMessage build(){
            FileMessage message = new FileMessage();
            message.fileUri = fileUri;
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
