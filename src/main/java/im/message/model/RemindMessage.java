/*
 * Reminder message from one sender into a target: a content string, an integer remind type and a
 * list of users, plus the sender info and target id from SenderMessage. The nested builder
 * collects values from chained setters, and build copies them into a new message, creating a fresh
 * SimpleUserInfo from the three sender values. The user list is passed by reference, so later
 * changes to the caller's list show in the built message.
 */
package im.message.model;

import app.im.sdk.ImModel;
import im.model.BaseUserInfo;
import im.model.SimpleUserInfo;

import java.util.List;

@ImModel
public class RemindMessage extends SenderMessage {

    public String content;

    public int remindType;

    public List<BaseUserInfo> userList;

    /**
     * Empty constructor; the builder or direct assignment fills the fields.
     */
    public RemindMessage() {

    }

    @ImModel
    public static class RemindMessageBuilder {
        public String content;

        public long targetId;

        public int remindType;

        public List<BaseUserInfo> userList;

        public long senderUid;
        public String senderNick;
        public String senderPortrait;

        public Object extra;


        public RemindMessageBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RemindMessageBuilder targetId(long targetId) {
            this.targetId = targetId;
            return this;
        }

        public RemindMessageBuilder remindType(int remindType) {
            this.remindType = remindType;
            return this;
        }

        public RemindMessageBuilder userList(List<BaseUserInfo> userList) {
            this.userList = userList;
            return this;
        }

        public RemindMessageBuilder senderInfo(long senderUid, String senderNick, String senderPortrait) {
            this.senderUid = senderUid;
            this.senderNick = senderNick;
            this.senderPortrait = senderPortrait;
            return this;
        }

        public RemindMessageBuilder extra(Object extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Unset parts keep their defaults: remindType 0, targetId 0, a null userList and content,
         * and a sender with uid 0. Only senderInfo itself is always non-null.
         */
        public RemindMessage build() {
            RemindMessage message = new RemindMessage();
            message.content = content;
            message.targetId = targetId;
            message.userList = userList;
            message.remindType = remindType;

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
