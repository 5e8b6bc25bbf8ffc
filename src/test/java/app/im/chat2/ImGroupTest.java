/*
 * Logs the user and two peers in and registers a quit-group notice handler. It then makes ImSdk
 * group calls one at a time, awaiting each through an Answer before starting the next. Order
 * matters: the kick, re-invite and dismiss all act on the group id the create call returned. The
 * member list is checked after each change in the order the server gives. The peers' group is
 * created by a direct post as peer B, and the user quits it only after its notice has arrived.
 */
package app.im.chat2;

import static app.user.profile.TestLogins.peerLogin;
import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitInRealTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.im.base.GroupMessageResult;
import app.im.error.ErrorCode;
import app.im.sdk.callback.ItemCallback;
import app.im.sdk.group.model.GroupInfo;
import app.user.profile.TestLogins;
import app.user.profile.WithLink;
import h.h0.a.q0.notify.impl.NotifyManagerImpl;
import h.h0.a.q0.notify.quit.QuitGroupNotifier;
import im.message.model.CursorMessage;
import im.message.model.GroupIdMessage;
import im.message.model.QuitGroupMessage;
import im.message.model.GroupInviteMessage;
import im.message.model.GroupMemberMessage;
import im.message.model.GroupMessage;
import im.model.DefaultUserInfo;
import im.model.ExtraContainer;
import im.paging.model.DataResult;
import im.paging.model.GroupInfoResult;
import im.paging.model.ListResult;
import im.paging.model.MembersPageResult;
import im.paging.model.ObjectResult;
import im.paging.model.PagedListResult;
import im.sdk.ImSdk;
import longlink.LongLinkServer;

/**
 * IM job 3, groups, through the SDK's entry as the app has it after its start and an IM login (no screen
 * calls it): fewer than two members is refused by GroupOperations; the user makes a group with two peers,
 * lists, removes, invites back and dismisses it; a group a peer makes with the user is told to the user's
 * app over the long link (the app's group-notice controller) and the user quits it. Each answer comes
 * from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImGroupTest extends WithLink {

    /**
     * These empty subclasses fix the SDK's generic result types to concrete classes. Each SDK call
     * below is passed one of them as the class to parse its answer into.
     */
    static class Created extends GroupInfoResult<Object> {
    }

    static class Members extends MembersPageResult<Object, DefaultUserInfo> {
    }

    static class Kicked extends ListResult<Object> {
    }

    static class Joined extends DataResult<Object> {
    }

    static class Left extends ObjectResult<Object> {
    }

    static class Dismissed extends PagedListResult<Object> {
    }

    /** One answer of the SDK: its data or its error. */
    static class Answer<T extends ExtraContainer<?>> implements ItemCallback<T> {
        /**
         * These fields are volatile because the callback may run on a different thread from the
         * one polling in await.
         */
        volatile T data;
        volatile Integer code;
        volatile String desc;

        @Override
        public void onItemLoaded(T data) {
            this.data = data;
        }

        @Override
        public void onError(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        /**
         * Waits for either outcome. If an error arrived, it fails with that error's code and text
         * in the message; otherwise it returns the data.
         */
        T await() throws InterruptedException {
            waitFor(() -> data != null || code != null);
            assertNull("error " + code + " " + desc, code);
            return data;
        }

        /**
         * The reverse of await: it fails unless an error arrived, and returns that error's code.
         */
        int awaitError() throws InterruptedException {
            waitFor(() -> data != null || code != null);
            assertNotNull(code);
            return code;
        }
    }

    /**
     * Lists the group's members through the SDK and returns their uids in the order the server
     * gives. ownerIdentity is an out-parameter that receives the identity of the first listed
     * member.
     */
    private static List<Long> members(long groupId, int[] ownerIdentity) throws InterruptedException {
        CursorMessage page = new CursorMessage();
        page.groupId = groupId;
        Answer<Members> answer = new Answer<>();
        ImSdk.getInstance().getGroupMembers(page, Members.class, answer);
        List<Long> uids = new ArrayList<>();
        for (MembersPageResult.MemberItem<DefaultUserInfo> m : answer.await().members) {
            uids.add(m.userInfo.uid);
        }
        // Indexes member 0 directly, so an empty member list would throw here instead of failing
        // an assertion.
        ownerIdentity[0] = answer.data.members.get(0).identity;
        return uids;
    }

    @Test
    public void groupIsMadeListedTrimmedAndDismissedAndAPeersGroupIsQuit() throws Exception {
        link = new LongLinkServer().start(0);
        long me = TestLogins.loginWithIm(link, "13800139101");
        String[] peerA = peerLogin("13800139102");
        String[] peerB = peerLogin("13800139103");
        long a = Long.parseLong(peerA[0]);
        long b = Long.parseLong(peerB[0]);
        List<GroupMessageResult> notices = new CopyOnWriteArrayList<>();
        // A notifier with a single QuitGroupNotifier collects the group notices delivered over the
        // long link. It is registered before peer B's group is made so that notice can be caught.
        NotifyManagerImpl notifier = new NotifyManagerImpl();
        notifier.addHandler(new QuitGroupNotifier() {
            @Override
            public void onConversationChanged(GroupMessageResult e) {
                notices.add(e);
            }
        });
        notifier.register();
        ImSdk sdk = ImSdk.getInstance();

        GroupMessage alone = new GroupMessage();
        // memberIds lists only the others, not the creator. One uid here is refused with
        // ERROR_INVALID_PARAM, and the two uids below are accepted.
        alone.memberIds = new ArrayList<>(List.of(a));
        Answer<Created> refused = new Answer<>();
        sdk.createGroup(alone, Created.class, refused);
        assertEquals(ErrorCode.ERROR_INVALID_PARAM, refused.awaitError());

        GroupMessage group = new GroupMessage();
        group.groupName = "周末约饭";
        group.memberIds = new ArrayList<>(List.of(a, b));
        Answer<Created> created = new Answer<>();
        sdk.createGroup(group, Created.class, created);
        GroupInfo info = created.await().groupInfo;
        long groupId = info.group_id;
        assertEquals(me, info.owner);
        assertEquals("周末约饭", info.group_name);
        int[] identity = new int[1];
        // The creator is listed first, then the members in the order given. The first entry's
        // identity is expected to be 1.
        assertEquals(List.of(me, a, b), members(groupId, identity));
        assertEquals(1, identity[0]);

        GroupMemberMessage kick = new GroupMemberMessage();
        kick.groupId = groupId;
        kick.memberId = a;
        Answer<Kicked> kicked = new Answer<>();
        sdk.kickoutGroup(kick, Kicked.class, kicked);
        kicked.await();
        // Removing a leaves the owner and b, in that order.
        assertEquals(List.of(me, b), members(groupId, identity));

        GroupInviteMessage invite = new GroupInviteMessage();
        invite.groupId = groupId;
        invite.inviter = List.of(a);
        Answer<Joined> joined = new Answer<>();
        sdk.joinGroup(invite, Joined.class, joined);
        joined.await();
        // The re-invited a is appended after b rather than put back in its old place.
        assertEquals(List.of(me, b, a), members(groupId, identity));

        // B, on its device, makes a group with the user: the user's app is told over the long link
        JsonObject made = post("IMCENTER_MESSAGE_V2_CREATE_GROUP?uid=" + peerB[0] + "&sid=" + peerB[1],
                "{\"member_ids\":[" + me + "," + a + "],\"name\":\"B的群\",\"request_id\":\"r1\"}");
        // The post runs as peer B, with B's uid and sid in the query. The new group's id is read
        // from the group_info of the answer.
        long peersGroup = made.getAsJsonObject("group_info").get("group_id").getAsLong();
        // Waits in real time for a notice naming B's group, so the user is known to be a member
        // before quitting.
        waitInRealTime(() -> notices.stream().anyMatch(n -> n.group_info.group_id == peersGroup));
        QuitGroupMessage leave = new QuitGroupMessage();
        leave.groupId = peersGroup;
        Answer<Left> left = new Answer<>();
        sdk.quitGroup(leave, Left.class, left);
        left.await();
        JsonObject rest = post("IMCENTER_MESSAGE_V2_GROUP_MEMBERS?uid=" + peerB[0] + "&sid=" + peerB[1],
                "{\"target_id\":" + peersGroup + "}");
        // B's group started with B, the user and a. After the user quits, the server counts two
        // members.
        assertEquals(2, rest.getAsJsonObject("page_info").get("total").getAsInt());

        GroupIdMessage dismiss = new GroupIdMessage();
        dismiss.groupId = groupId;
        Answer<Dismissed> dismissed = new Answer<>();
        sdk.dismissGroup(dismiss, Dismissed.class, dismissed);
        dismissed.await();
        CursorMessage after = new CursorMessage();
        after.groupId = groupId;
        Answer<Members> gone = new Answer<>();
        sdk.getGroupMembers(after, Members.class, gone);
        // The dismissed group can no longer be listed: the SDK reports error 1001 instead of
        // returning an empty page.
        assertEquals(1001, gone.awaitError());
    }
}
