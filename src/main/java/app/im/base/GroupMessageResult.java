/*
 * Plain data holder that pairs a group's details with one message, each as a nested ResponseData
 * type. Their public fields can also be reached through getters and setters. No method here does
 * more than read or write its own field, and no ChangeQuickRedirect field in this file is read,
 * since no PatchProxy call appears here.
 */
package app.im.base;

import com.meituan.robust.ChangeQuickRedirect;

import app.riskcheck.ResponseData;

public class GroupMessageResult implements ResponseData {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both parts are null until set; no accessor checks them or supplies defaults.
     */
    public GroupInfo group_info;
    public ConversationMessage msg;

    public GroupInfo getGroup_info() {
        return group_info;
    }

    public void setGroup_info(GroupInfo group_info) {
        this.group_info = group_info;
    }

    public ConversationMessage getMsg() {
        return msg;
    }

    public void setMsg(ConversationMessage msg) {
        this.msg = msg;
    }

    /**
     * group_id is a boxed Long and can be null, whereas owner and status are ints that default to
     * 0 when never set.
     */
    public static class GroupInfo implements ResponseData{
        public static ChangeQuickRedirect changeQuickRedirect;

        public Long group_id;
        public String group_name;
        /**
         * A String here, while the message's create_time and update_time are long values.
         */
        public String create_time;
        public int owner;
        public int status;
        public String portrait;

        public Long getGroup_id() { return group_id; }
        public void setGroup_id(Long group_id) { this.group_id = group_id; }
        public String getGroup_name() { return group_name; }
        public void setGroup_name(String group_name) { this.group_name = group_name; }
        public String getCreate_time() { return create_time; }
        public void setCreate_time(String create_time) { this.create_time = create_time; }
        public int getOwner() { return owner; }
        public void setOwner(int owner) { this.owner = owner; }
        public int getStatus() { return status; }
        public void setStatus(int status) { this.status = status; }
        public String getPortrait() { return portrait; }
        public void setPortrait(String portrait) { this.portrait = portrait; }
    }

    /**
     * Shares its simple name with im.message.model.ConversationMessage, which ConversationApi
     * uses, so code elsewhere must import the one it means.
     */
    public static class ConversationMessage implements ResponseData{
        public static ChangeQuickRedirect changeQuickRedirect;

        public String api_ver;
        public int type;
        public int msg_type;
        /**
         * msg_id and version_id are long, while the other ids, such as seq_id, sender, receiver,
         * target_id and peer_id, are int.
         */
        public long msg_id;
        public int seq_id;
        public int sender;
        public int receiver;
        public int target_id;
        public int peer_id;
        /**
         * Nested content object; it stays null unless assigned.
         */
        public MessageContent content;
        public long create_time;
        public long update_time;
        public int conversation_type;
        public int without_recipient;
        public int without_sender;
        /**
         * Typed as Object, so callers must check and cast whatever it holds.
         */
        public Object user_info;
        /**
         * MessageExtra declares no fields, so an instance holds no readable values.
         */
        public MessageExtra extra;
        public int all_unread_count;
        public long version_id;

        public String getApi_ver() { return api_ver; }
        public void setApi_ver(String api_ver) { this.api_ver = api_ver; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public int getMsg_type() { return msg_type; }
        public void setMsg_type(int msg_type) { this.msg_type = msg_type; }
        public long getMsg_id() { return msg_id; }
        public void setMsg_id(long msg_id) { this.msg_id = msg_id; }
        public int getSeq_id() { return seq_id; }
        public void setSeq_id(int seq_id) { this.seq_id = seq_id; }
        public int getSender() { return sender; }
        public void setSender(int sender) { this.sender = sender; }
        public int getReceiver() { return receiver; }
        public void setReceiver(int receiver) { this.receiver = receiver; }
        public int getTarget_id() { return target_id; }
        public void setTarget_id(int target_id) { this.target_id = target_id; }
        public int getPeer_id() { return peer_id; }
        public void setPeer_id(int peer_id) { this.peer_id = peer_id; }
        public MessageContent getContent() { return content; }
        public void setContent(MessageContent content) { this.content = content; }
        public long getCreate_time() { return create_time; }
        public void setCreate_time(long create_time) { this.create_time = create_time; }
        public long getUpdate_time() { return update_time; }
        public void setUpdate_time(long update_time) { this.update_time = update_time; }
        public int getConversation_type() { return conversation_type; }
        public void setConversation_type(int conversation_type) { this.conversation_type = conversation_type; }
        public int getWithout_recipient() { return without_recipient; }
        public void setWithout_recipient(int without_recipient) { this.without_recipient = without_recipient; }
        public int getWithout_sender() { return without_sender; }
        public void setWithout_sender(int without_sender) { this.without_sender = without_sender; }
        public Object getUser_info() { return user_info; }
        public void setUser_info(Object user_info) { this.user_info = user_info; }
        public MessageExtra getExtra() { return extra; }
        public void setExtra(MessageExtra extra) { this.extra = extra; }
        public int getAll_unread_count() { return all_unread_count; }
        public void setAll_unread_count(int all_unread_count) { this.all_unread_count = all_unread_count; }
        public long getVersion_id() { return version_id; }
        public void setVersion_id(long version_id) { this.version_id = version_id; }

        public static class MessageContent implements ResponseData{
            public static ChangeQuickRedirect changeQuickRedirect;

            /**
             * uid is a boxed Long and may be null; content holds the text as a String.
             */
            public Long uid;
            public String content;

            public Long getUid() { return uid; }
            public void setUid(Long uid) { this.uid = uid; }
            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
        }

        /**
         * Field-less apart from the Robust hook field.
         */
        public static class MessageExtra implements ResponseData{
            public static ChangeQuickRedirect changeQuickRedirect;
        }
    }
}
