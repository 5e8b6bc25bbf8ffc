/*
 * Exposes the group-chat operations of the IM service as RxJava calls: create, dismiss, invite,
 * quit, kick out and paged member listing. Each static method builds a new request object and
 * copies the fields it needs from the caller's message model. It then hands the request to
 * RxRequests.requestAlt with a result class chosen by the caller, whose type bound differs per
 * operation. The nested request classes extend MessageEnvelope and pick their endpoint through the
 * RequestUrl key.
 */
package app.im.api2;

import android.text.TextUtils;

import java.util.List;

import app.request.RequestUrl;
import app.http.rx.RxRequests;
import app.net.model.RxNetResponse;
import app.im.model.MessageEnvelope;
import im.paging.model.DataResult;
import im.paging.model.GroupInfoResult;
import im.paging.model.ListResult;
import im.paging.model.MembersPageResult;
import im.paging.model.ObjectResult;
import im.paging.model.PagedListResult;
import im.message.model.CursorMessage;
import im.message.model.GroupIdMessage;
import im.message.model.QuitGroupMessage;
import im.message.model.GroupInviteMessage;
import im.message.model.GroupMemberMessage;
import im.message.model.GroupMessage;
import q.a.w.util.IdGenerator;
import rx.Observable;

public class GroupApi {
    /**
     * 创建群聊
     */
    public static <T extends GroupInfoResult<?>> Observable<RxNetResponse<T>> createGroup(GroupMessage message, Class<T> clazz) {
        CreateGroupRequest request = new CreateGroupRequest();
        request.member_ids = message.memberIds;
        request.name = message.groupName;
        request.portrait = message.portrait;
        // When uid is non-empty, request_id is the current time in milliseconds turned into text
        // with uid appended, so a time of 1000 and a uid of "42" give "100042". A null or empty
        // uid falls back to IdGenerator.generateId().
        request.request_id = TextUtils.isEmpty(message.uid) ? IdGenerator.generateId() : (System.currentTimeMillis() + message.uid);
        request.extra = message.extra;
        return RxRequests.requestAlt(request, clazz);
    }

    /**
     * 解散群聊
     */
    public static <T extends PagedListResult<?>> Observable<RxNetResponse<T>> dismissGroup(GroupIdMessage message, Class<T> clazz) {
        DismissGroupRequest request = new DismissGroupRequest();
        // The group id travels in target_id, as it does in every request below except group
        // creation.
        request.target_id = message.groupId;
        request.extra = message.extra;
        return RxRequests.requestAlt(request, clazz);
    }

    /**
     * 群聊邀请成员
     */
    public static <T extends DataResult<?>> Observable<RxNetResponse<T>> joinGroup(GroupInviteMessage message, Class<T> clazz) {
        JoinGroupRequest request = new JoinGroupRequest();
        // The message's inviter list of user ids is assigned as is, together with the group id.
        request.inviter = message.inviter;
        request.target_id = message.groupId;
        request.extra = message.extra;
        return RxRequests.requestAlt(request, clazz);
    }

    /**
     * 退出群聊
     */
    public static <T extends ObjectResult<?>> Observable<RxNetResponse<T>> quitGroup(QuitGroupMessage message, Class<T> clazz) {
        QuitGroupRequest request = new QuitGroupRequest();
        request.target_id = message.groupId;
        request.extra = message.extra;
        return RxRequests.requestAlt(request, clazz);
    }

    /**
     * 群聊踢人
     */
    public static <T extends ListResult<?>> Observable<RxNetResponse<T>> kickoutGroup(GroupMemberMessage message, Class<T> clazz) {
        KickoutGroupRequest request = new KickoutGroupRequest();
        request.target_id = message.groupId;
        // Each call removes a single member, identified by member_id.
        request.member_id = message.memberId;
        request.extra = message.extra;
        return RxRequests.requestAlt(request, clazz);
    }

    /**
     * 分页获取群聊成员列表
     */
    public static <T extends MembersPageResult<?, ?>> Observable<RxNetResponse<T>> getGroupMembers(CursorMessage message, Class<T> clazz) {
        GroupMembersRequest request = new GroupMembersRequest();
        request.target_id = message.groupId;
        // cursor is copied as a string from the message, so the caller fully controls the paging
        // position.
        request.cursor = message.cursor;
        request.extra = message.extra;
        return RxRequests.requestAlt(request, clazz);
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_GROUP_MEMBERS)
    public static class GroupMembersRequest extends MessageEnvelope {
        public long target_id;
        public String cursor;
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_JOIN_GROUP)
    public static class JoinGroupRequest extends MessageEnvelope {
        public long target_id;
        public List<Long> inviter;
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_KICKOUT_GROUP)
    public static class KickoutGroupRequest extends MessageEnvelope {
        public long target_id;
        public long member_id;
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_GROUP_DISMISS)
    public static class DismissGroupRequest extends MessageEnvelope {
        public long target_id;
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_QUIT_GROUP)
    public static class QuitGroupRequest extends MessageEnvelope {
        public long target_id;
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_CREATE_GROUP)
    public static class CreateGroupRequest extends MessageEnvelope {
        /**
         * createGroup fills member_ids, name, portrait and request_id. The other request classes
         * here carry only ids and a cursor.
         */
        public List<Long> member_ids;
        public String name;
        public String portrait;
        public String request_id;
    }
}
