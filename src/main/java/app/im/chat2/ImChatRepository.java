/*
 * Keeps the state of one open chat and moves its messages between the server, the local database
 * and the UI callbacks. Incoming messages arrive by long-connection pushes, by a delayed poll, or
 * by an incremental pull that starts at the cursor newestSequenceId. Each incoming batch is
 * de-duplicated against the database, inserted, and passed to newMsgListener. Pages are read from
 * the database and fall back to the network, moving historyCursor backwards. Sends save a local
 * row first, upload any file, post the message, then record success or status 2 on failure.
 * Callers should set the conversation with registerNewMessageListener before registerImListeners
 * and getChatMessageList, because pushes, polls and notifications read those fields.
 */
package app.im.chat2;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import im.sdk.ImCenter;
import im.sdk.SdkContext;
import app.im.sdk.callback.BatchCallback;
import app.im.sdk.callback.ConversationListener;
import app.im.sdk.callback.DeleteCallback;
import app.im.sdk.callback.ItemCallback;
import app.im.sdk.callback.JsonCallback;
import app.im.sdk.callback.MessageCallback;
import app.im.sdk.callback.PagedListCallback;
import app.im.sdk.callback.ProfileCallback;
import app.im.sdk.callback.SendCallback;
import app.im.sdk.callback.UserCallback;
import im.model.BaseUserInfo;
import im.model.ExtraSyncWrapper;
import im.model.ImMessage;
import im.model.MessageRecord;
import im.message.model.ContentHolder;
import im.message.model.ContentMessage;
import im.message.model.TargetContentMessage;
import im.message.model.ConversationTargetMessage;
import im.message.model.FileMessage;
import im.message.model.TargetFileMessage;
import im.message.model.MediaMessage;
import im.message.model.MediaReceiverMessage;
import im.message.model.MessageReference;
import im.message.model.PrivateMessage;
import im.message.model.ReadReceiptMessage;
import im.message.model.RemindMessage;
import im.message.model.SenderEntityMessage;
import im.message.model.SimpleTextMessage;
import im.message.model.TargetMessage;
import im.message.model.TextMessage;
import q.a.w.m.debounce.Debouncer;
import app.im.recall.model.RecallStatusResult;
import app.sdk.im.data.result.UniqueResult;
import app.im.conversation.ConversationDataUtils;
import app.im.conversation.ParamValidator;
import app.db.chat.entity.MessageEntity;
import app.im.api2.ConversationApi;
import app.im.api2.ImageUploadHelper;
import app.im.api2.LongConnectManager;
import app.im.api2.MediaUploader;
import app.im.api2.MessageRequests;
import app.im.model.VoiceContent;
import app.im.model.ImageContent;
import app.im.model.MemberChangeContent;
import app.im.model.MessageContent;
import q.a.w.util.ConversationUtils;
import q.a.w.util.FileUtils;
import q.a.w.util.UniqueIdGenerator;
import app.json.Jsons;
import app.log.IkLog;
import app.net.model.RxNetResponse;

import tech.fenmeria.newimcomponent.db.ImDatabaseManager;
import tech.fenmeria.newimcomponent.net.error.ImDataException;

/**
 * The conversation is held in public mutable fields that the main thread, the io and computation
 * schedulers and the push callback all read and write. The synchronized methods and the
 * synchronized block in handlePrevMsgInfo all lock on this instance, but the subscriber lambdas
 * they start run later, outside that lock.
 */
public class ImChatRepository {

    /**
     * Receives the batches built by notifyNewMessagesGeneric. unregisterNewMessageListener sets it
     * to null, and from then on incoming batches are filtered and dropped.
     */
    public BatchCallback newMsgListener;

    /**
     * Cursor for reading older pages. loadMessages and requestFirstScreen read page 0 and then set
     * it from minMessageVersionId of what they got. loadHistoryMessages and fetchHistoryFromNet
     * pass the current value and move it again after each non-empty page.
     */
    public long historyCursor = 0;
    /**
     * Conversation type of the open chat, where 1 is a private chat and 2 is a group, as
     * onLongConnMessage and the send wrappers use them. The value 0 means nothing is registered,
     * and the poll listener then skips its pull.
     */
    public int conversationType;
    /**
     * Target of the open chat. unregisterNewMessageListener resets it to 0, so
     * notifyNewMessagesGeneric drops later batches because they no longer match it.
     */
    public long targetId;
    /**
     * Cursor sent to requestNewChatMsgs. After each pull and after the first-screen load it
     * becomes the database's maximum non-local version. loadMessages seeds it from the value
     * getUnreadSum emits, and clearConversation resets it to 0 so the next pull starts from the
     * beginning.
     */
    public long newestSequenceId = 0;
    /**
     * Value of newestSequenceId just before the latest pull replaced it. requestNewMsgs compares
     * the two values to tell whether the cursor moved and another page is worth fetching.
     */
    public long lastFetchedSequenceId = 0;

    public static final int screenMsgCount = 30 ;
    /**
     * When a local history page has fewer rows than this (10) and hasMoreHistory is set,
     * loadHistoryMessages goes to the network instead of delivering the short page.
     */
    public static final int pageMsgCount = 10 ;
    /**
     * Passed to pollScheduler.setDelay in registerImListeners as the wait before the follow-up
     * pull that handlePrevMsgInfo schedules.
     */
    private static final int POLL_FIXED_DELAY = 5000;

    /**
     * loadMessages sets it to true, and fetchHistoryFromNet replaces it with the server's hasMore
     * flag. Once it is false, loadHistoryMessages delivers short or empty local pages as they are
     * instead of asking the network.
     */
    public boolean hasMoreHistory = false;
    /**
     * Overlapping calls collapse into one follow-up request. Trace: the first call moves the state
     * from IDLE to REQUESTING, and a second call while it runs moves it to LATE. A third call
     * while LATE changes nothing. When the first request ends, LATE goes back to IDLE and exactly
     * one more request is issued.
     */
    public int newMsgState = NEW_MSG_IDLE; // 请求新增消息的状态
    private static final int NEW_MSG_IDLE = 0x01;
    private static final int NEW_MSG_REQUESTING = 0x02;
    private static final int NEW_MSG_REQUEST_LATE = 0x03; // 最新消息的请求，在上一个请求尚未返回时发起

    //撤回消息
    public int recallState = 1; // 撤回消息请求的状态
    /**
     * These values drive the same coalescing scheme as the new-message state, applied to
     * recallState, whose initial value 1 equals RECALL_IDLE.
     */
    private static final int RECALL_IDLE = 0x01;
    private static final int RECALL_REQUESTING = 0x02;
    private static final int RECALL_REQUEST_LATE = 0x03;

    /**
     * Class into which pushed JSON and pulled rows are turned. registerNewMessageListener sets it;
     * until then parseLongConnMsg, the poll and the push pull have no class to parse into.
     */
    public Class<? extends ImMessage<?>> messageClass;
    /**
     * Opaque value forwarded with every request. requestNewMsgs and loadMessages overwrite it from
     * the target they receive, and the poll and push paths then reuse whatever was stored last.
     */
    public Object extra;
    /**
     * Receives the status records that notifyNewMessages filters after a recall list is fetched in
     * response to a status push.
     */
    public ConversationListener msgStatusListener;
    /**
     * Stays false until loadFirstScreen's recall fetch finishes, either without more pages or with
     * an error. Until then onMsgStatusPush ignores status pushes, so they cannot overlap the
     * initial recall sync.
     */
    public boolean recallEnabled = false;
    /**
     * registerImListeners gives it a delay and a listener that pulls new messages for the current
     * conversation. handlePrevMsgInfo calls schedule() after accepting a pushed group message, so
     * a pull follows after the delay.
     */
    public Debouncer pollScheduler = new Debouncer();

    /**
     * Handles a push for the current chat according to its type. A private chat always does a full
     * incremental pull. A group first compares versions in handlePrevMsgInfo. Any other type is
     * ignored.
     */
    private void onLongConnMessage(JSONObject data) {
        // 这里处理长连接过来的数据
        if (conversationType == 1) { //私聊
            requestNewMsgsForCurrent();
        } else if (conversationType == 2) {
            //群
            handlePrevMsgInfo(data);

        }
    }

    /**
     * Turns a single pushed message into messageClass on the computation scheduler. It then hands
     * a one-element list to the listener and the user store on the main thread. A parse failure is
     * only printed; the message stays in the database that handlePrevMsgInfo inserted it into.
     */
    private void parseLongConnMsg(JSONObject data) {
        Observable.just(data)
                .subscribeOn(Schedulers.computation())
                .map(JSONObject::toString)
                .map(json -> {
                    if (json == null) {
                        throw new ImDataException("数据异常:" + json);
                    }
                    // Depends on messageClass having been set by registerNewMessageListener before
                    // the push arrives.
                    ImMessage msg = ImMessage.fromJson(json, messageClass);
                    IkLog.logInfo("NWIMSDK", "ImChatRepository, 长链接IM数据抛给上层，数据: " + json);
                    return msg;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> {
                    // The message is wrapped in a list because notifyNewMessagesGeneric and
                    // onMessagesLoaded both take batches; the first also drops it if it belongs to
                    // another conversation.
                    List<ImMessage<?>> messages = new ArrayList<>();
                    messages.add(msg);
                    notifyNewMessagesGeneric(messages);
                    ImCenter.getInstance().userStore.onMessagesLoaded(messages);
                }, Throwable::printStackTrace);

    }

    /**
     * Decides, on the io scheduler, whether a pushed group message can be stored directly or
     * whether a pull is needed. It reads prev_msg_info.version_id and compares it with the
     * database's maximum non-local version through isLessThan. When isLessThan(localMax,
     * pushedPrev) holds, an earlier message is taken to be missing and the whole range is pulled.
     * Otherwise the pushed message is de-duplicated, inserted, shown, and a delayed pull is
     * scheduled.
     */
    private void handlePrevMsgInfo(JSONObject data) {
        Observable.just(data)
                .subscribeOn(Schedulers.io())
                .filter(d -> d != null)
                .doOnNext(d -> {
                    try {
                        // getJSONObject throws JSONException when the key is missing, so a push
                        // without prev_msg_info goes to the catch below and is only logged.
                        JSONObject object = d.getJSONObject("prev_msg_info");
                        // Locks on the repository so the version check and the check-and-insert
                        // happen as one step. The synchronized methods, such as requestNewMsgs and
                        // filterDuplicateMsgs, use the same lock, so two pushes cannot both see an
                        // empty slot for the same message.
                        synchronized (this) {
                            if (object != null) {
                                long versionId = object.getLong("version_id");
                                long uid = ImCenter.getInstance().getUid();
                                // Rows that exist only locally are left out of this maximum, so
                                // the comparison reflects what the server has already delivered.
                                long maxVersionId = ImDatabaseManager.getInstance().getDao().getMaxNonLocalVersion(uid, targetId, conversationType);
                                if (ConversationDataUtils.isLessThan(maxVersionId, versionId)) {
                                    TargetMessage target = new TargetMessage();
                                    target.conversationType = conversationType;
                                    target.targetId = targetId;
                                    target.extra = extra;
                                    IkLog.logInfo("NWIMSDK", "请求新增");
                                    // The third argument, isLong true, only turns on the detailed
                                    // log of the filtered batch inside requestNewMsgs.
                                    requestNewMsgs(target, messageClass, true);
                                } else {
                                    // A second parse of the same payload, into a database entity,
                                    // used only for de-duplication and insertion. parseLongConnMsg
                                    // then parses it again into messageClass for the UI.
                                    MessageEntity msg = MessageEntity.fromJson(d.toString());
                                    if (msg != null) {
                                        IkLog.logInfo("NWIMSDK", "长链接开始过滤");
                                        // checkDuplicateMessage also inserts the row when it is
                                        // new. So only the first arrival of a message reaches the
                                        // UI; a repeated push stops here.
                                        if (!checkDuplicateMessage(msg, uid, msg.targetId, msg.conversationType)) {
                                            parseLongConnMsg(d);
                                            // Schedules the poll listener so that a pull after the
                                            // delay picks up anything the push did not carry.
                                            pollScheduler.schedule();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        IkLog.logError("NWIMSDK", "error = :" + e.toString());
                    }
                })
                .subscribe();

    }

    /**
     * A check and an insert combined: it returns true when getLatestMessage finds a row for this
     * messageId and sequenceId, and otherwise inserts msg and returns false. Calling it twice with
     * the same message therefore returns false and then true. A null msg returns false and writes
     * nothing.
     */
    public synchronized boolean checkDuplicateMessage(MessageEntity msg,long uid,long targetId,int conversationType) {
        if(null != msg){
            // 去重
            MessageEntity existMsg = ImDatabaseManager.getInstance().getLatestMessage(uid, targetId, conversationType, msg.messageId, msg.sequenceId);
            if (existMsg != null) {
                return true;
            } else {
                ImDatabaseManager.getInstance().getDao().insertMessage(msg);
                return false;
            }
        }
        return false;
    }

    /**
     * Sets up the poll listener and subscribes to long-connection pushes. Both read targetId,
     * conversationType, extra and messageClass when they fire, not when they are registered. So a
     * conversation registered later is still served, and pushes that arrive while no conversation
     * is registered are compared with the reset values.
     */
    public void registerImListeners() {
        pollScheduler.setDelay(POLL_FIXED_DELAY);
        pollScheduler.setListener(() -> {
            // After unregisterNewMessageListener both fields are 0, so a poll that fires after the
            // chat is closed does nothing.
            if (conversationType != 0 && targetId != 0) {
                TargetMessage target = new TargetMessage();
                target.conversationType = conversationType;
                target.targetId = targetId;
                target.extra = extra;
                IkLog.logInfo("NWIMSDK", "定时请求新增");
                // Uses the fields as they are when the timer fires, so it pulls for whichever
                // conversation is registered at that moment.
                requestNewMsgs(target, messageClass, true);
            }
        });
        // Only these push types are handled. msg_status goes to the recall-status path. Every
        // other listed type is treated as a message push that carries a "msg" object.
        final Set<String> types = new HashSet<>(Arrays.asList(
                "im.n.new_msg",
                "im.n.create_group",
                "im.n.dismiss_group",
                "im.n.join_group",
                "im.n.quit_group",
                "im.n.kickout_group",
                "im.n.msg_status"
        ));
        LongConnectManager.getInstance().addListener(new JsonCallback() {
            @Override
            public void onJsonResult(@NonNull String s, @Nullable JSONObject json) {
                if (types.contains(s) && json != null) {
                    IkLog.logInfo("NWIMSDK", "ImChatRepository, 收到IM下行，tp: " + s + "  bd: " + json.toString());
                    if (s.equals("im.n.msg_status")) {
                        try {
                            int type = json.getInt("conv_type");
                            // This local targetId hides the field. onMsgStatusPush compares the
                            // pushed values with the fields itself.
                            long targetId = json.getLong("target_id");
                            onMsgStatusPush(targetId, type);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            IkLog.logError("NWIMSDK", "conn error" + e.toString());
                        }

                    } else {
                        // optJSONObject returns null when "msg" is absent, and matchesConversation
                        // decides what to do with that. Only pushes matching the open conversation
                        // go on to onLongConnMessage.
                        JSONObject msgJson = json.optJSONObject("msg");
                        if (ConversationDataUtils.matchesConversation(targetId, conversationType, msgJson)) {
                            IkLog.logInfo("NWIMSDK", "ImChatRepository, 属于当前会话的IM下行，tp: " + s + "  bd: " + json.toString());
                            onLongConnMessage(msgJson);
                        }
                    }
                }

            }
        });
    }

    /**
     * 请求当前会话的新增消息。
     */
    private void requestNewMsgsForCurrent() {
        // Builds the target from the current fields, so the pull uses the conversation and extra
        // that are registered at push time.
        TargetMessage target = new TargetMessage();
        target.conversationType = conversationType;
        target.targetId = targetId;
        target.extra = extra;
        IkLog.logInfo("NWIMSDK", "请求新增");
        requestNewMsgs(target, messageClass, true);
    }

    /**
     * 并发重试的控制
     * <p>
     * NEW_MSG_IDLE -> NEW_MSG_REQUESTING -> NEW_MSG_IDLE
     * <p>
     * 请求尚未返回时再次请求，状态改为 NEW_MSG_REQUEST_LATE，当前请求结束后重新拉取一次。
     */
    private synchronized <T extends ImMessage<?>> void requestNewMsgs(TargetMessage target, Class<T> clazz, boolean isLong) {
        IkLog.logInfo("NWIMSDK", "请求新增:requestNewMsgs");
        // A true result means the target is rejected. The call then returns without changing
        // newMsgState, so no LATE flag is left behind.
        if (ParamValidator.checkTarget(target.targetId, target.conversationType)) {return;}
        // Stored so that later poll and push pulls, which build targets from the field, send the
        // same extra.
        this.extra = target.extra;
        long uid = ImCenter.getInstance().getUid();
        if (newMsgState == NEW_MSG_IDLE) {
            newMsgState = NEW_MSG_REQUESTING;
            // The request starts from newestSequenceId, so only messages after the last pulled
            // cursor come back. The filter below runs on whatever thread the request emits on.
            MessageRequests.requestNewChatMsgs(target.conversationType, target.targetId, newestSequenceId, target.extra)
                    .filter(resp -> {
                        if (!resp.isSuccess()) {
                            String errMsg = resp.getErrorMessage();
                            IkLog.logError("NWIMSDK", errMsg == null ? "" : errMsg);
                            // A failed response ends the chain in this filter and never reaches
                            // the subscriber, so the state has to be reset here. A pending LATE
                            // call is replayed at once, going through the state machine again from
                            // IDLE.
                            switch (newMsgState) {
                                case NEW_MSG_REQUESTING:
                                    newMsgState = NEW_MSG_IDLE;
                                    break;
                                case NEW_MSG_REQUEST_LATE:
                                    newMsgState = NEW_MSG_IDLE;
                                    requestNewMsgs(target, clazz, false);
                                    break;
                            }
                        }
                        return resp.isSuccess() && resp.getData() != null;
                    })
                    .observeOn(Schedulers.io())
                    .map(resp -> {
                        // Parses the raw elements into database entities and removes those already
                        // stored. The list is pruned in place and the rest is inserted, so msgs
                        // afterwards holds only the new rows, which parseMessages then converts.
                        List<MessageEntity> msgs = ConversationDataUtils.parseMessageElements(resp.getData().messageList);
                        IkLog.logInfo("NWIMSDK", "请求新增开始过滤");
                        int size = filterDuplicateMsgs(msgs,uid,target.targetId,target.conversationType);
                        // The order matters. filterDuplicateMsgs queries local rows since
                        // newestSequenceId, so the cursor may move only after filtering. The old
                        // value is kept so the subscriber can see whether it moved.
                        lastFetchedSequenceId = newestSequenceId;
                        // The new cursor is read back from the database after the insert instead
                        // of being computed from the response, so it covers every non-local row
                        // now stored.
                        newestSequenceId = ImDatabaseManager.getInstance().getDao().getMaxNonLocalVersion(uid, target.targetId, target.conversationType);
                        List<T> lastFetchedMsgs = ConversationDataUtils.parseMessages(msgs, clazz);
                        Pair<List<Long>, List<Long>> pair = ConversationDataUtils.collectMessageAndUserIds(lastFetchedMsgs);
                        // Attaches status rows, looked up by the ids in pair.second and indexed by
                        // message id, to the converted messages before they reach the UI.
                        ConversationDataUtils.enrichMessages(null, ConversationDataUtils.indexByMessageId(ImDatabaseManager.getInstance().getDao().getMessageStatusList(pair.second)), lastFetchedMsgs);
                        if (isLong) {
                            IkLog.logInfo("NWIMSDK", "ImChatRepository, 长链接定时，拉取新增，过滤后的结果，数据: " + Jsons.getGson().toJson(lastFetchedMsgs));
                        }
                        // Carries the converted list together with the count returned by
                        // filterDuplicateMsgs, which the subscriber uses to decide whether to
                        // continue.
                        return new UniqueResult<T>(lastFetchedMsgs, size);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        List<T> lastFetchedMsgs = result.dataAfterUniq;
                        IkLog.logInfo("NWIMSDK", "抛给业务层数据："  + Jsons.getGson().toJson(lastFetchedMsgs));
                        notifyNewMessagesGeneric(lastFetchedMsgs);
                        ImCenter.getInstance().userStore.onMessagesLoaded(lastFetchedMsgs);
                        // Example: the result reports 20 and the cursor moved from 100 to 130, so
                        // the state returns to IDLE and another pull starts from 130. With 20 but
                        // an unchanged cursor, or with 10, the chain stops. A LATE state always
                        // triggers one more pull, whatever the count.
                        switch (newMsgState) {
                            case NEW_MSG_REQUESTING:
                                newMsgState = NEW_MSG_IDLE;
                                // 如果拉下来的新消息不少于15条，而且服务器还有数据 - 继续fetch。
                                if (result.sizeBeforeUniq >= 15
                                        && lastFetchedSequenceId != newestSequenceId) {
                                    // The follow-up passes isLong false, so its batch is not
                                    // logged in detail.
                                    requestNewMsgs(target, clazz, false);
                                }
                                break;
                            case NEW_MSG_REQUEST_LATE:
                                newMsgState = NEW_MSG_IDLE;
                                requestNewMsgs(target, clazz, false);
                                break;
                        }
                    }, throwable -> {
                        // Errors thrown inside the chain land here. The state goes straight to
                        // IDLE and a LATE flag set meanwhile is not replayed.
                        newMsgState = NEW_MSG_IDLE;
                        IkLog.logError("NWIMSDK", throwable.getMessage());
                        throwable.printStackTrace();
                    });
        } else if (newMsgState == NEW_MSG_REQUESTING) {
            newMsgState = NEW_MSG_REQUEST_LATE;
        }
    }

    /**
     * Prunes the caller's list of remote messages already stored locally, inserts the rest, and
     * returns how many remain. Trace with local rows since the cursor being {seq 5 with messageId
     * 0, messageId 42}. Remote seq 5 matches a row with messageId 0, so it is saved asynchronously
     * to fill that local row, then removed. Remote seq 6 has no match and is kept. A remote
     * message with seq 0 and messageId 42 matches by id and is removed. Result: one row inserted,
     * return value 1.
     */
    private synchronized int filterDuplicateMsgs(@NonNull List<MessageEntity> _dataList,long uid,long targetId,int conversationType) {
        // 去重
        List<MessageEntity> dataList = _dataList;
        if (dataList.size() > 0) {
            IkLog.logInfo("NWIMSDK", "过滤前：" + Jsons.getGson().toJson(dataList));
            List<MessageEntity> localMessages =
                    ImDatabaseManager.getInstance().getMessagesSince(uid, targetId, conversationType, newestSequenceId);
            IkLog.logInfo("NWIMSDK", "数据库消息sequenceId：" + Jsons.getGson().toJson(localMessages));

            Iterator<MessageEntity> iterator = dataList.iterator();
            while (iterator.hasNext()) {
                MessageEntity result = iterator.next();
                for (MessageEntity entity : localMessages) {
                    // A remote message without a sequenceId can only be matched by messageId, and
                    // continue skips the sequenceId comparison for this pair.
                    if (result.sequenceId == 0) {
                        if (result.messageId == entity.messageId) {
                            iterator.remove();
                            break;
                        }
                        continue;
                    }
                    // A matching sequenceId is enough to treat the message as already stored, even
                    // when the messageIds differ.
                    if (result.sequenceId == entity.sequenceId) {
                        if (entity.messageId == 0) {
                            //说明是本地数据
                            ImDatabaseManager.getInstance().saveMessageAsync(result);
                        }
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        // Sorted by create time before insertion so the rows go in chronological order.
        if (!dataList.isEmpty()) {
            ConversationDataUtils.sortMessagesByCreateTime(dataList);
            IkLog.logInfo("NWIMSDK", "过滤后：" + Jsons.getGson().toJson(dataList));
            ImDatabaseManager.getInstance().getDao().insertMessages(dataList);
        }
        // An empty or fully duplicated input returns 0 and inserts nothing.
        return dataList.size();
    }


    /**
    * 获取撤回消息列表，并入库.
    *
    */
    private void fetchRecallMsgList(long targetId, int conversationType, UserCallback callback) {
        // Uses the same coalescing states as requestNewMsgs, applied to recallState. A call while
        // the state is REQUESTING only sets LATE, and a call while LATE does nothing; its callback
        // is never invoked.
        switch (recallState) {
            case RECALL_IDLE:
                recallState = RECALL_REQUESTING;
                long uid = ImCenter.getInstance().getUid();
                // getSeq emits the local sequence to start from. The recall request asks the
                // server for status changes since that point.
                ImDatabaseManager.getInstance().getSeq(uid, targetId, conversationType).flatMap(seq -> MessageRequests.recallMessage(targetId, seq, conversationType)).filter(resp -> {
                    boolean ret;
                    ret = resp.isSuccess();
                    if(!ret || resp.getData() == null){
                         // On a failed or empty response the callback gets onError before the
                         // state is reset. loadFirstScreen uses that error to move on and load the
                         // messages anyway.
                         callback.onError(resp.getCode(),resp.getErrorMessage());
                         switch (recallState){
                             case RECALL_REQUEST_LATE:
                                 recallState = RECALL_IDLE;
                                 // The replay reuses the callback of the call now completing; the
                                 // callback passed by the call that set LATE is never used.
                                 fetchRecallMsgList(targetId,conversationType,callback);
                                 break;
                             case RECALL_REQUESTING:
                                 recallState = RECALL_IDLE;
                                 break;
                         }
                    }
                    return ret && resp.getData() != null;
                }).observeOn(Schedulers.io())
                        .flatMap(resp -> {
                            // Status records are converted with uid and targetId and saved as
                            // receipts. map(b -> resp) passes the whole response on, so the
                            // callback sees the server's hasMore flag and list.
                            return ImDatabaseManager.getInstance().saveReceipts(ConversationDataUtils.fromMsgStatusEntities(resp.getData().msgStatusList, uid, targetId)).map(b -> resp);
                        }).subscribe(msgStatusEntityList -> {
                                // The callback runs before the state switch below. If it starts
                                // another fetch, as loadFirstScreen does when hasMore is set, the
                                // switch sees the state that nested call left behind.
                                callback.onUserLoaded(msgStatusEntityList);
                            switch (recallState){
                                case RECALL_REQUEST_LATE:
                                    recallState = RECALL_IDLE;
                                    fetchRecallMsgList(targetId,conversationType,callback);
                                    break;
                                case RECALL_REQUESTING:
                                    recallState = RECALL_IDLE;
                                    break;
                            }

                        },

                        error -> {
                            // An exception only resets the state and logs; the callback gets
                            // neither onError nor onUserLoaded.
                            recallState = RECALL_IDLE;
                            IkLog.logError("NWIMSDK", "getRecallMsgList error" + error.toString());
                            error.printStackTrace();
                        });
                break;
            case RECALL_REQUESTING:
                recallState = RECALL_REQUEST_LATE;
                break;
        }

    }

    /**
     * Reacts to a status push for one conversation. It acts only after the initial recall sync has
     * enabled it and only when the push matches the open chat. It fetches the recall list and
     * forwards its records to msgStatusListener.
     */
    public void onMsgStatusPush(long targetId, int conversationType) {
        if (ParamValidator.checkTarget(targetId, conversationType)) {
            IkLog.logError("NWIMSDK", "targetId = " + targetId + "conversationType = " + conversationType);
            return;
        }
        if (recallEnabled && targetId == this.targetId && conversationType == this.conversationType) {
            fetchRecallMsgList(targetId, conversationType, new UserCallback() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    IkLog.logError("NWIMSDK", "longCnnRecallMsgList errorCode = " + errorCode +"errorMessage = "+errorMessage);
                }

                @Override
                public void onUserLoaded(RxNetResponse<RecallStatusResult> data) {
                    // data.getData() is not null here, because the filter in fetchRecallMsgList
                    // has already dropped responses without data.
                    List<MessageRecord> statusEntityList = data.getData().msgStatusList;
                    notifyNewMessages(statusEntityList);
                }
            });
        }

    }

    /**
     * 继续加载历史消息
     *
     */
    public <T extends ImMessage<?>> void loadHistoryMessages(TargetMessage target, Class<T> clazz, PagedListCallback<T> listener) {
        IkLog.logInfo("NWIMSDK", "拉取历史消息：getChatMessageHistoryList");
        long uid = ImCenter.getInstance().getUid();
        ImDatabaseManager.getInstance().getMessagePage(clazz, uid, target.targetId, target.conversationType, historyCursor)
                .observeOn(AndroidSchedulers.mainThread()).subscribe((msgs) -> {
            if (msgs.size() < pageMsgCount && hasMoreHistory) {
                // The short local page is not delivered. fetchHistoryFromNet saves the server page
                // and then reads the same database page again, so the listener gets a single,
                // fuller result.
                fetchHistoryFromNet(target, clazz, listener);
            } else {
                historyCursor = ConversationDataUtils.minMessageVersionId(msgs, historyCursor);
                if (listener != null) {
                    listener.onListLoaded(msgs, hasMoreHistory);
                }
            }
        }, throwable -> {
            throwable.printStackTrace();
            if (listener != null) {
                listener.onError(-1000, throwable.getMessage());
            }
            IkLog.logError("NWIMSDK", throwable.getMessage());
        });
    }

    /**
     * 通知UI更新消息列表
     *
     */
    private <T extends ImMessage<?>> void notifyNewMessagesGeneric(List<T> messages) {
        IkLog.logInfo("NWIMSDK", "通知消息更新:notifyNewMessage");
        // Keeps only messages of the registered target and type. Messages for another chat, or any
        // message after unregistering when both fields are 0, are dropped. An empty result leads
        // to no callback.
        List<T> filterData = ConversationUtils.filterBy(messages, messageRecord -> messageRecord.targetId == targetId
                && messageRecord.conversationType == conversationType);
        if (!filterData.isEmpty() && newMsgListener != null) {
            newMsgListener.onBatchLoaded(filterData);
        }
    }

    /**
     * 通知UI更新消息列表
     *
     */
    private void notifyNewMessages(List<MessageRecord> messages) {
        IkLog.logInfo("NWIMSDK", "通知消息更新:notifyNewMessage");
        // Unlike the new-message filter, this one checks a non-zero versionId and the conversation
        // type but not the target.
        List<MessageRecord> filterData = ConversationUtils.filterBy(messages, messageRecord -> messageRecord.versionId != 0
                && messageRecord.conversationType == conversationType);
        if (!filterData.isEmpty() && msgStatusListener != null) {
            msgStatusListener.onListChanged(filterData);
        }
    }

    /**
     * 通知 通知回话列表刷新
     */
    private void notifyConversationRefresh() {
        IkLog.logInfo("NWIMSDK", "通知回话刷新:notifyConversationRefresh");
        ImCenter.getInstance().chatManager.notifyConversationRefresh();
    }

    /**
     * 删除最新消息 通知会话更新 updateConversationForDelMsg
     *
     * @param notifyUI       是否通知
     * @param lastVersionIdd 最后的消息versionId
     * @param targetId       会话targetId
     * @param conversationType 会话类型
     */
    private void updateConversationForDelete(boolean notifyUI, final long lastVersionIdd, final long targetId, final int conversationType) {
        IkLog.logInfo("NWIMSDK", "删除最新消息通知会话更新:updateConversationForDelMsg");
        Observable.just(0).subscribeOn(Schedulers.io()).subscribe(integer ->
                ImCenter.getInstance().chatManager.updateConversationForDelMsg(notifyUI, lastVersionIdd, targetId, conversationType));
    }

    /**
     * 通知回话显示发送中
     *
     * @param msg      T 消息实体
     * @param sendUser BaseUserInfo 自己
     * @param resUser  BaseUserInfo 接收者
     */
    private <T extends ImMessage<?>> void updateConversationForSending(final T msg, final BaseUserInfo sendUser, final BaseUserInfo resUser) {
        IkLog.logInfo("NWIMSDK", "通知回话显示发送中:updateSendingConversation");
        // Posted to the io scheduler so the conversation-list update does not block the send
        // chain, which is on the main thread at this point.
        Observable.just(0).subscribeOn(Schedulers.io()).subscribe(integer -> ImCenter.getInstance().chatManager.updateSendingConversation(msg, sendUser, resUser));
    }

    /**
     * 通知回话显示发送失败
     *
     * @param msg      T 消息实体
     * @param sendUser BaseUserInfo 自己
     * @param resUser  BaseUserInfo 接收者
     */
    private <T extends ImMessage<?>> void updateConversationForSendFailed(final T msg, final BaseUserInfo sendUser, final BaseUserInfo resUser) {
        IkLog.logInfo("NWIMSDK", "通知回话显示发送失败:updateSendingConversation");
        // Called on every failure branch of the send methods, after the local row has been saved
        // with status 2.
        Observable.just(0).subscribeOn(Schedulers.io()).subscribe(integer -> ImCenter.getInstance().chatManager.updateSendFailedConversation(msg, sendUser, resUser));
    }

    /**
     * 从服务器拉取之前的若干消息.
     */
    private <T extends ImMessage<?>> void fetchHistoryFromNet(final TargetMessage target, final Class<T> clazz,
            @Nullable PagedListCallback<T> listener) {
        IkLog.logInfo("NWIMSDK", "从网络请求历史:requestHistoryMsgsFromNet");
        if (ParamValidator.checkTarget(target.targetId, target.conversationType)) {
            listener.onError(-1001, "invalid parameters");
            return;
        }
        long uid = ImCenter.getInstance().getUid();
        ImDatabaseManager.getInstance().getConversationVersion(uid, target.targetId, target.conversationType)
                .flatMap(versionId ->
                        MessageRequests.getHistoryMsgs(target.conversationType, target.targetId, versionId, target.extra))
                .doOnNext(resp -> {
                    // Failures are reported in doOnNext and then dropped by the filter, so the
                    // listener gets either this onError or the final onListLoaded, never both for
                    // one response.
                    if (!resp.isSuccess() && listener != null) {
                        String errMsg = resp.getErrorMessage();
                        listener.onError(resp.getCode(), errMsg == null ? "" : errMsg);
                        IkLog.logError("NWIMSDK", errMsg);
                    } else if (resp.getData() == null && listener != null) {
                        listener.onError(-1000, "内部错误");
                        IkLog.logError("NWIMSDK", "Abnormal data");
                    }
                })
                .filter(resp -> resp.isSuccess() && resp.getData() != null)
                .map(resp -> {
                    // Set before the save, so the flag passed with the page below already matches
                    // this response.
                    hasMoreHistory = resp.getData().hasMore;
                    return ConversationDataUtils.parseMessageElements(resp.getData().messageList);
                })
                .flatMap(msgs -> ImDatabaseManager.getInstance().saveMessages(msgs))
                .flatMap(b -> ImDatabaseManager.getInstance().getMessagePage(clazz, uid, target.targetId, target.conversationType, historyCursor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msgs -> {
                    // The cursor moves only for a non-empty page, so an empty result does not
                    // reset the paging position.
                    if (!msgs.isEmpty()) {
                        historyCursor = ConversationDataUtils.minMessageVersionId(msgs, historyCursor);
                    }
                    if (listener != null) {
                        listener.onListLoaded(msgs, hasMoreHistory);
                    }
                    ImCenter.getInstance().userStore.onMessagesLoaded(msgs);
                }, error -> {
                    error.printStackTrace();
                    if (listener != null) {
                        listener.onError(-1000, error.getMessage());
                    }
                    IkLog.logError("NWIMSDK", error.getMessage());
                });

    }


    /**
     * 私聊发送文字消息
     *
     */
    public <T extends ImMessage<?>> void sendPrivateTextMessage(final TextMessage message, Class<T> clazz, MessageCallback<T> callback) {
        IkLog.logInfo("NWIMSDK", "发送文本消息:sendPrivateTextMessage");
        // A fresh sequence id for every new send. The same id goes into the local message and into
        // the send request. The resend methods reuse the stored id instead.
        long sequenceId = UniqueIdGenerator.nextId();
        // Private chats are addressed to the receiver's uid with conversation type 1, and
        // receiverInfo is passed as the receiving user.
        sendText(message.content, message.receiverInfo.uid, 1, sequenceId, message.extra, message.senderInfo, message.receiverInfo, clazz, callback);
    }

    /**
     * 私聊发送图片消息
     *
     */
    public <T extends ImMessage<?>> void sendPrivateImageMessage(final FileMessage message, Class<T> clazz, MessageCallback<T> callback) {
        IkLog.logInfo("NWIMSDK", "发送图片消息:sendPrivateImageMessage");
        long sequenceId = UniqueIdGenerator.nextId();
        // The file URI is turned into a real path inside sendImage. An unresolvable path fails
        // there, after the local row has been saved.
        sendImage(message.fileUri, message.extend, message.receiverInfo.uid, 1, sequenceId, message.extra, message.senderInfo, message.receiverInfo, clazz, callback);
    }

    /**
     * 私聊发送语音片消息
     *
     */
    public <T extends ImMessage<?>> void sendPrivateVoiceMessage(final MediaReceiverMessage message, Class<T> clazz, MessageCallback<T> callback) {
        IkLog.logInfo("NWIMSDK", "发送语音消息:sendPrivateVoiceMessage");
        long sequenceId = UniqueIdGenerator.nextId();
        // duration and extend are carried unchanged into the VoiceContent that sendVoice sends
        // after upload.
        sendVoice(message.fileUri, message.duration, message.extend, message.receiverInfo.uid, 1, sequenceId, message.extra, message.senderInfo, message.receiverInfo, clazz, callback);
    }

    /**
     * 私聊发送自定义消息
     *
     */
    public <T extends ImMessage<?>> void sendPrivateCustomMessage(final ContentMessage<?> message, Class<T> clazz, MessageCallback<T> callback) {
        IkLog.logInfo("NWIMSDK", "发送自定义消息:sendPrivateCustomMessage");
        long sequenceId = UniqueIdGenerator.nextId();
        // sendGenericMsg returns without any callback when contentType has no registered message
        // class.
        sendGenericMsg(message.content, message.contentType, message.receiverInfo.uid, 1, sequenceId, message.extra, message.senderInfo, message.receiverInfo, clazz, callback);
    }
    /**
     * 群聊发送文字消息
     *
     */
    public <T extends ImMessage<?>> void sendGroupTextMessage(final SimpleTextMessage message, Class<T> clazz, MessageCallback<T> callback) {
        IkLog.logInfo("NWIMSDK", "发送群聊文本消息:sendGroupTextMessage");
        long sequenceId = UniqueIdGenerator.nextId();
        // Group sends use the group targetId with conversation type 2 and pass null as the
        // receiving user.
        sendText(message.content, message.targetId, 2, sequenceId, message.extra, message.senderInfo, null, clazz, callback);
    }

    /**
     * 群聊发送At消息
     *
     */
    public <T extends ImMessage<?>> void sendGroupTextAtMessage(final RemindMessage message, Class<T> clazz, MessageCallback<T> callback) {
        IkLog.logInfo("NWIMSDK", "发送群聊At消息:sendGroupTextAtMessage");
        long sequenceId = UniqueIdGenerator.nextId();
        // The @ message carries userList and remindType. sendAtMessage builds a message with
        // content type 35 from them.
        sendAtMessage(message.content, message.userList, message.targetId, 2, sequenceId, message.remindType, message.extra, message.senderInfo, null, clazz, callback);
    }

    /**
     * 群聊发送图片消息
     *
     */
    public <T extends ImMessage<?>> void sendGroupImageMessage(final TargetFileMessage message, Class<T> clazz, MessageCallback<T> callback) {
        IkLog.logInfo("NWIMSDK", "发送群聊图片消息:sendGroupImageMessage");
        long sequenceId = UniqueIdGenerator.nextId();
        sendImage(message.fileUri, message.extend, message.targetId, 2, sequenceId, message.extra, message.senderInfo, null, clazz, callback);
    }

    /**
     * 群聊发送语音消息
     *
     */
    public <T extends ImMessage<?>> void sendGroupVoiceMessage(final MediaMessage message, Class<T> clazz, MessageCallback<T> callback) {
        IkLog.logInfo("NWIMSDK", "发送群聊语音消息:sendGroupVoiceMessage");
        long sequenceId = UniqueIdGenerator.nextId();
        sendVoice(message.fileUri, message.duration, message.extend, message.targetId, 2, sequenceId, message.extra, message.senderInfo, null, clazz, callback);
    }

    /**
     * 群聊发送自定义消息
     *
     */
    public <T extends ImMessage<?>> void sendGroupCustomMessage(final TargetContentMessage<?> message, Class<T> clazz, MessageCallback<T> callback) {
        IkLog.logInfo("NWIMSDK", "发送群聊自定义消息:sendGroupCustomMessage");
        long sequenceId = UniqueIdGenerator.nextId();
        sendGenericMsg(message.content, message.contentType, message.targetId, 2, sequenceId, message.extra, message.senderInfo, null, clazz, callback);
    }

    /**
     * 重发群聊消息
     *
     */
    public <T extends ImMessage<?>> void resendGroupMsg(final SenderEntityMessage<T> message, MessageCallback<T> callback) {
        IkLog.logInfo("NWIMSDK", "群聊重发消息：resendGroupMsg");
        T msg = message.msgEntity;
        int conversationType = msg.conversationType;
        long targetId = msg.targetId;
        int contentType = msg.contentType;
        long sequenceId = msg.sequenceId;
        // The runtime class of the stored message is used, so the server reply is parsed into the
        // same class as the original.
        Class clazz = msg.getClass();
        if (contentType == 1) {
            sendText(msg.content.content, targetId, conversationType, sequenceId, message.extra, message.senderInfo, null, clazz, callback);
        } else if (contentType == 2) {
            // The image content's content field is passed as the file path. sendImage resolves it
            // again and uploads the file again before sending.
            ImageContent content = (ImageContent) msg.content;
            sendImage(content.content, content.extend, targetId, conversationType, sequenceId, message.extra, message.senderInfo, null, clazz, callback);
        } else if (contentType == 3) {
            VoiceContent content = (VoiceContent) msg.content;
            sendVoice(content.content, content.duration, content.extend, targetId, conversationType, sequenceId, message.extra, message.senderInfo, null, clazz, callback);
        } else if (contentType == 35) {
            MemberChangeContent content = (MemberChangeContent) msg.content;
            // The stored users and type are passed back as the @ list and @ type, so the resent
            // message keeps its recipients.
            sendAtMessage(content.content, content.users, targetId, conversationType, sequenceId, content.type, message.extra, message.senderInfo, null, clazz, callback);
        } else {
            sendGenericMsg(msg.content, contentType, targetId, conversationType, sequenceId, message.extra, message.senderInfo, null, clazz, callback);
        }
    }

    /**
     * 重发私聊消息
     *
     */
    public <T extends ImMessage<?>> void resendPrivateMsg(final PrivateMessage<T> message, MessageCallback<T> callback) {
        // Same dispatch as resendGroupMsg, but it also forwards receiverInfo. Content type 35 is
        // not special-cased here, so it goes through sendGenericMsg.
        IkLog.logInfo("NWIMSDK", "私聊重发消息:resendPrivateMsg");
        T msg = message.msgEntity;
        int conversationType = msg.conversationType;
        long targetId = msg.targetId;
        int contentType = msg.contentType;
        long sequenceId = msg.sequenceId;
        Class clazz = msg.getClass();
        if (contentType == 1) {
            sendText(msg.content.content, targetId, conversationType, sequenceId, message.extra, message.senderInfo, message.receiverInfo, clazz, callback);
        } else if (contentType == 2) {
            ImageContent content = (ImageContent) msg.content;
            sendImage(content.content, content.extend, targetId, conversationType, sequenceId, message.extra, message.senderInfo, message.receiverInfo, clazz, callback);
        } else if (contentType == 3) {
            VoiceContent content = (VoiceContent) msg.content;
            sendVoice(content.content, content.duration, content.extend, targetId, conversationType, sequenceId, message.extra, message.senderInfo, message.receiverInfo, clazz, callback);
        } else {
            sendGenericMsg(msg.content, contentType, targetId, conversationType, sequenceId, message.extra, message.senderInfo, message.receiverInfo, clazz, callback);
        }

    }

    /**
     * 删除单个消息
     *
     */
    public void deleteMessage(final ReadReceiptMessage message, SendCallback callback) {
        IkLog.logInfo("NWIMSDK", "删除单个消息:deleteMessage");
        if (ParamValidator.checkTarget(message.targetId, message.conversationType)) {
            callback.onError(-1001, "invalid parameters");
            return;
        }
        long uid = ImCenter.getInstance().getUid();
        // The local-only path needs no server call. It checks only whether the deleted row was the
        // latest before updating the conversation.
        if (message.messageId == 0) {
            ImDatabaseManager.getInstance().getLatestCreateTime(uid, message.targetId, message.conversationType)
                    .filter(createTime -> {
                        // getLatestCreateTime emits null when nothing is found. The callback then
                        // gets an error and the chain ends without deleting anything.
                        if (createTime == null && callback != null) {
                            callback.onError(-1, "this message is not found");
                        }
                        return createTime != null;
                    })
                    .map(createTime -> {
                        ImDatabaseManager.getInstance().getDao().deleteMessageById(message.messageId, message.sequenceId, uid);
                        // Example: the latest value is 900. Deleting the message with sequenceId
                        // 900 updates the conversation with the new maximum version, while
                        // deleting sequenceId 850 leaves the conversation alone.
                        if (message.sequenceId == createTime) {
                            //如果删除的最新消息，通知会话
                            long lastMsgVersionIdd = ImDatabaseManager.getInstance().getDao().getMaxMessageVersion(uid, message.targetId, message.conversationType);
                            updateConversationForDelete(true, lastMsgVersionIdd, message.targetId, message.conversationType);
                        }
                        return true;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onError(-1, throwable.getMessage());
                        }
                    });
        } else {
            MessageRequests.deleteMessage(message.targetId, message.messageId, message.conversationType, message.extra)
                    .filter(resp -> {
                        if (!resp.isSuccess() && callback != null) {
                            String errMsg = resp.getErrorMessage();
                            callback.onError(resp.getCode(), errMsg == null ? "" : errMsg);
                        }
                        return resp.isSuccess();
                    })
                    .observeOn(Schedulers.io())
                    .map(resp -> {
                        // Example: the maximum version is 120 before the delete. Removing the
                        // message at 120 leaves 118, so the pair is (true, 118) and the UI is
                        // told. Removing one at 100 leaves 120, so the pair is (false, 120) and
                        // the conversation is updated without a UI notice.
                        long oldVersionId = ImDatabaseManager.getInstance().getDao().getMaxMessageVersion(uid, message.targetId, message.conversationType);
                        ImDatabaseManager.getInstance().getDao().deleteMessageById(message.messageId, message.sequenceId, uid);
                        long newVersionId = ImDatabaseManager.getInstance().getDao().getMaxMessageVersion(uid, message.targetId, message.conversationType);
                        return Pair.create(oldVersionId != newVersionId, newVersionId);
                    })
                    .map(pair -> {
                        updateConversationForDelete(pair.first, pair.second, message.targetId, message.conversationType);
                        return true;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onError(-1, throwable.getMessage());
                        }
                    });
        }

    }

    /**
     * 清除所有会话
     *
     */
    public void clearConversation(final ConversationTargetMessage message, DeleteCallback callback) {
        IkLog.logInfo("NWIMSDK", "清除所有回话:clearConversationMessage");
        long uid = ImCenter.getInstance().getUid();
        if (ParamValidator.checkTarget(message.targetId, message.conversationType)) {
            callback.onError(-1001, "invalid parameters");
            return;
        }
        ConversationApi.clearConversationMessage(uid, message.targetId, message.conversationType, message.extra)
                .filter(resp -> {
                    if (!resp.isSuccess() && callback != null) {
                        String errMsg = resp.getErrorMessage();
                        callback.onError(resp.getCode(), errMsg == null ? "" : errMsg);
                    }
                    return resp.isSuccess();
                })
                .observeOn(Schedulers.io())
                .map(resp -> {
                    ImDatabaseManager.getInstance().getDao().deleteConversationMessages(uid, message.targetId, message.conversationType);
                    updateConversationForDelete(true, 0, message.targetId, message.conversationType);
                    return true;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // Reset only after the local delete, so a pull started earlier still sends the
                    // old cursor.
                    newestSequenceId = 0;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }, throwable -> {
                    if (callback != null) {
                        callback.onError(-1, throwable.getMessage());
                    }
                    throwable.printStackTrace();
                });

    }

    /**
     * 注册新消息回调
     *
     */
    public <T extends ImMessage<?>> void registerNewMessageListener(long targetId, int conversationType, Class<T> messageClass, BatchCallback<T> newMsgListener) {
        IkLog.logInfo("NWIMSDK", "注册新消息回调:registerOnNewMessageListener");
        this.newMsgListener = newMsgListener;
        this.messageClass = messageClass;
        this.targetId = targetId;
        this.conversationType = conversationType;
    }

    /**
     * 反注册消息回调
     *
     */
    public void unregisterNewMessageListener() {
        IkLog.logInfo("NWIMSDK", "反注册新消息回调:unRegisterOnNewMessageListener");
        removeConversationIfEmpty();
        newMsgListener = null;
        conversationType = 0;
        targetId = 0;
    }

    /**
     * 注册消息状态改变回调
     *
     */
    public void registerMsgStatusListener(ConversationListener listener) {
        IkLog.logInfo("NWIMSDK", "注册消息状态监听:registerMsgStatusListener");
        // Status records reach this listener only through onMsgStatusPush after a recall fetch.
        msgStatusListener = listener;
    }


    /**
     * 反注册消息状态改变回调
     *
     */
    public void unregisterMsgStatusListener() {
        IkLog.logInfo("NWIMSDK", "反注册新消息回调:unregisterMsgStatusListener");
        msgStatusListener = null;
    }

    /**
     * 主动拉取新增
     *
     */
    public <T extends ImMessage<?>> void requestNewMsgsByUser(TargetMessage target, Class<T> clazz) {
        IkLog.logInfo("NWIMSDK", "主动拉去新增：requestNewMsgsByUser");
        requestNewMsgs(target, clazz, false);
    }

    /**
     * 本地插入消息
     *
     */
    public <C extends MessageContent, T extends ImMessage<?>> void insertMessage(ContentHolder<C> message, Class<T> clazz, ItemCallback<T> listener) {
        IkLog.logInfo("NWIMSDK", "本地插入消息：insertMessage");
        C content = message.content;
        int contentType = message.customContentType;
        long sequenceId = UniqueIdGenerator.nextId();
        int conversationType = message.conversationType != 0 ? message.conversationType : this.conversationType;
        long targetId = message.targetId != 0 ? message.targetId : this.targetId;
        T msg = ConversationDataUtils.createLocalMessage(clazz, content, contentType, conversationType, targetId, sequenceId);
        ImDatabaseManager.getInstance().saveChatMsg(msg).observeOn(AndroidSchedulers.mainThread())
                .subscribe(receiptSaved -> {
                    if (listener != null) {
                        // The listener gets the created message object once the save has emitted,
                        // on the main thread.
                        listener.onItemLoaded(msg);
                    }
                }, throwable -> {
                    if (listener != null) {
                        listener.onError(-1000, throwable.getMessage());
                    }
                });
    }

    /**
     * 撤回单个消息
     *
     */
    public void recallMessage(final MessageReference message, ProfileCallback callback) {
        IkLog.logInfo("NWIMSDK", "撤回消息:recallMessage");
        // A true result rejects the input. The callback gets -1001 and no request is made.
        if (ParamValidator.checkMessageId(message.targetId, message.conversationType, message.messageId)) {
            callback.onError(-1001, "invalid parameters");
            return;
        }
        MessageRequests.withdrawMessage(message.targetId, message.messageId, message.conversationType, message.extra)
                .filter(resp -> {
                    if (!resp.isSuccess() && callback != null) {
                        String errMsg = resp.getErrorMessage();
                        callback.onError(resp.getCode(), errMsg == null ? "" : errMsg);
                    }
                    return resp.isSuccess() && resp.getData() != null;
                }).map(resp -> {
            if (resp.getData().isLastMsg) {
                resetUnreadCount(message.targetId, message.conversationType);
            }
            return resp.getData();
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msRecall -> {
                    if (callback != null) {
                        callback.onProfileLoaded(msRecall);
                    }
                }, throwable -> {
                    if (callback != null) {
                        callback.onError(-1, throwable.getMessage());
                    }
                    throwable.printStackTrace();
                });

    }

    /**
     * Sends an image. It resolves the URI to a path, reads only the bounds for width and height,
     * saves a local row with content type 2 and marks the conversation as sending. If the file
     * exists and is an image, it sets status 1 and calls onSent, then uploads. The returned url
     * goes into an ImageContent that is sent, and the reply is passed to onSendFinished. Each
     * failure stage reports to the callback and stops the chain.
     */
    private <T extends ImMessage<?>> void sendImage(String filePath, String extraInfo, long targetId, int conversationType, long sequenceId, @Nullable Object extra, @Nullable BaseUserInfo sendUser, @Nullable BaseUserInfo resUser, final Class<T> clazz, MessageCallback<T> callback) {
        String realPath = FileUtils.getPath(SdkContext.getInstance().getContext(), Uri.parse(filePath));
        final String fileUri = "file://" + realPath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill outWidth and outHeight without allocating
        // pixels. Those sizes go into the local message and later into the sent content.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(realPath, options);
        T message = ConversationDataUtils.createExtendedMessage(clazz, fileUri, extraInfo, options.outWidth, options.outHeight, 2, conversationType, targetId, sequenceId);
        // A true result means the target is invalid. The method returns before anything is saved,
        // using the prepared message for the failure report.
        if (ParamValidator.checkTargetOrFail(targetId, conversationType, callback, message)) {
            return;
        }
        ImDatabaseManager.getInstance().saveChatMsg(message).observeOn(AndroidSchedulers.mainThread())
                .filter(receiptSaved -> {
                    // The conversation is marked as sending before the file checks, so it happens
                    // even when the path turns out to be bad.
                    updateConversationForSending(message, sendUser, resUser);
                    boolean check = true;
                    if (TextUtils.isEmpty(realPath) || !new File(realPath).exists()) {
                        check = false;
                        if (callback != null) {
                            callback.onMessageFailure(-1, "图片路径错误，或者无法解析图片路径，" + filePath, message);
                            IkLog.logError("NWIMSDK", "图片路径错误，或者无法解析图片路径，" + filePath);
                        }
                    } else {
                        if (!FileUtils.isImageFile(realPath)) {
                            check = false;
                            if (callback != null) {
                                callback.onMessageFailure(-1, "不是正确的图片文件，" + filePath, message);
                                IkLog.logError("NWIMSDK", "不是正确的图片文件，" + filePath);
                            }
                        }
                    }
                    // Status 1 and onSent are set only once both file checks pass, just before the
                    // upload.
                    if (check && callback != null) {
                        message.status = 1;
                        callback.onSent(message);
                    }
                    return check;
                })
                .flatMap(ret -> {
                    // Only reached when the filter passed, so realPath names an existing image
                    // file.
                    File ff = new File(realPath);
                    return ImageUploadHelper.uploadImage(ff);
                })
                .doOnNext(resp -> {
                    // A failed upload and a successful upload without a url are both reported as
                    // failures. The local row is saved with status 2 and the conversation is
                    // marked failed, and the filter below stops the chain.
                    if (!resp.isSuccess() && callback != null) {
                        String errMsg = resp.getErrorMessage();
                        message.status = 2;
                        callback.onMessageFailure(resp.getCode(), errMsg, message);
                        ImDatabaseManager.getInstance().saveMessage(message);
                        updateConversationForSendFailed(message, sendUser, resUser);
                        IkLog.logError("NWIMSDK", errMsg);
                    } else if ((resp.getData() == null || resp.getData().url == null) && callback != null) {
                        message.status = 2;
                        callback.onMessageFailure(-1000, "图片上传失败", message);
                        ImDatabaseManager.getInstance().saveMessage(message);
                        updateConversationForSendFailed(message, sendUser, resUser);
                        IkLog.logError("NWIMSDK", "图片上传失败");
                    }
                })
                .filter(resp -> resp.isSuccess() && resp.getData() != null && resp.getData().url != null)
                .observeOn(Schedulers.computation())
                .map(RxNetResponse::getData)
                .flatMap(image -> {
                    ImageContent content = new ImageContent();
                    content.content = image.url;
                    content.extend = extraInfo;
                    // The sent content reuses the dimensions read before upload instead of asking
                    // the server for them.
                    content.width = options.outWidth;
                    content.height = options.outHeight;
                    return MessageRequests.sendImageMessage(content, targetId, conversationType, sequenceId, extra, sendUser, resUser, clazz);
                })
                .filter(resp -> {
                    boolean ret = resp.isSuccess();
                    if (!ret && callback != null) {
                        String errMsg = resp.getErrorMessage();
                        message.status = 2;
                        callback.onMessageFailure(resp.getCode(), errMsg == null ? "" : errMsg, message);
                        ImDatabaseManager.getInstance().saveMessage(message);
                        updateConversationForSendFailed(message, sendUser, resUser);
                        IkLog.logError("NWIMSDK", errMsg == null ? "" : errMsg);
                    }
                    return resp.isSuccess() && resp.getMessage() != null && resp.getMessage() != null;
                })
                .observeOn(Schedulers.computation())
                .map(resp -> {
                    // The server reply is turned into the caller's message class on the
                    // computation scheduler before going back to the main thread.
                    return ConversationDataUtils.parseResponseData(resp, clazz);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> {
                    onSendFinished(msg, callback, message, sendUser, resUser);
                }, throwable -> {
                    message.status = 2;
                    if (callback != null) {
                        callback.onMessageFailure(-1000, throwable.getMessage(), message);
                    }
                    ImDatabaseManager.getInstance().saveMessage(message);
                    updateConversationForSendFailed(message, sendUser, resUser);
                    throwable.printStackTrace();
                    IkLog.logError("NWIMSDK", throwable.getMessage());
                });


    }

    /**
     * Same steps as sendImage but without a bounds read. The audio file is uploaded with its file
     * suffix and the duration is carried into VoiceContent.
     */
    private <T extends ImMessage<?>> void sendVoice(String filePath, double duration, String extend, long targetId, int conversationType, long sequenceId, @Nullable Object extra, @Nullable BaseUserInfo sendUser, @Nullable BaseUserInfo resUser, Class<T> clazz, MessageCallback<T> callback) {
        final String realPath = FileUtils.getPath(SdkContext.getInstance().getContext(), Uri.parse(filePath));
        final String fileUri = "file://" + realPath;
        T message = ConversationDataUtils.createDurationMessage(clazz, fileUri, duration, extend, 3, conversationType, targetId, sequenceId);
        if (ParamValidator.checkTargetOrFail(targetId, conversationType, callback, message)) {
            return;
        }
        ImDatabaseManager.getInstance().saveChatMsg(message).observeOn(AndroidSchedulers.mainThread())
                .filter(receiptSaved -> {
                    updateConversationForSending(message, sendUser, resUser);
                    boolean check = true;
                    if (TextUtils.isEmpty(realPath) || !new File(realPath).exists()) {
                        check = false;
                        if (callback != null) {
                            callback.onMessageFailure(-1, "录音路径错误，或者无法解析录音路径，" + filePath, message);
                            IkLog.logError("NWIMSDK", "录音路径错误，或者无法解析录音路径，" + filePath);
                        }
                    }
                    if (check && callback != null) {
                        message.status = 1;
                        callback.onSent(message);
                    }
                    return check;
                })
                .flatMap(ret -> {
                    // Takes the suffix after the last dot for the upload. Example: ".../rec.amr"
                    // gives "amr". A path ending in a dot, or without a dot, leaves the suffix
                    // null.
                    String fileExtend = null;
                    int lastPoint = realPath.lastIndexOf('.');
                    if (lastPoint >= 0 && lastPoint < realPath.length() - 1) {
                        fileExtend = realPath.substring(lastPoint + 1);
                    }
                    File ff = new File(realPath);
                    return MediaUploader.uploadMediaWithSuffix(ff, fileExtend);
                })
                .doOnNext(resp -> {
                    if (!resp.isSuccess() && callback != null) {
                        String errMsg = resp.getErrorMessage();
                        message.status = 2;
                        callback.onMessageFailure(resp.getCode(), errMsg == null ? "" : errMsg, message);
                        ImDatabaseManager.getInstance().saveMessage(message);
                        updateConversationForSendFailed(message, sendUser, resUser);
                        IkLog.logError("NWIMSDK", errMsg == null ? "" : errMsg);
                    } else if ((resp.getData() == null || resp.getData().url == null) && callback != null) {
                        message.status = 2;
                        callback.onMessageFailure(-1000, "录音上传失败", message);
                        ImDatabaseManager.getInstance().saveMessage(message);
                        updateConversationForSendFailed(message, sendUser, resUser);
                        IkLog.logError("NWIMSDK", "录音上传失败");
                    }
                })
                .filter(resp -> resp.isSuccess() && resp.getData() != null && resp.getData().url != null)
                .observeOn(Schedulers.computation())
                .map(RxNetResponse::getData)
                .flatMap(sound -> {
                    VoiceContent content = new VoiceContent();
                    content.content = sound.url;
                    content.duration = duration;
                    content.extend = extend;
                    return MessageRequests.sendAudioMessage(content, targetId, conversationType, sequenceId, extra, sendUser, resUser, clazz);
                })

                .filter(resp -> {
                    boolean ret = resp.isSuccess();
                    if (!ret && callback != null) {
                        String errMsg = resp.getErrorMessage();
                        message.status = 2;
                        callback.onMessageFailure(resp.getCode(), errMsg == null ?
                                "" : errMsg, message);
                        ImDatabaseManager.getInstance().saveMessage(message);
                        updateConversationForSendFailed(message, sendUser, resUser);
                        IkLog.logError("NWIMSDK", errMsg == null ? "" : errMsg);
                    }
                    return resp.isSuccess() && resp.getMessage() != null && resp.getMessage() != null;
                })
                .observeOn(Schedulers.computation())
                .map(resp -> ConversationDataUtils.parseResponseData(resp, clazz))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> {
                    onSendFinished(msg, callback, message, sendUser, resUser);
                }, throwable -> {
                    message.status = 2;
                    if (callback != null) {
                        callback.onMessageFailure(-1000, throwable.getMessage(), message);
                    }
                    ImDatabaseManager.getInstance().saveMessage(message);
                    updateConversationForSendFailed(message, sendUser, resUser);
                    throwable.printStackTrace();
                    IkLog.logError("NWIMSDK", throwable.getMessage());
                });

    }

    /**
     * Sends text in one chain with no file stage. After the local save it marks the conversation
     * as sending, sets status 1, calls onSent and posts the text right away. A reply counts only
     * when it is successful and carries a message. The reply is parsed into msgClss and finished
     * by onSendFinished.
     */
    private <T extends ImMessage<?>> void sendText(String content, long targetId, int conversationType, long sequenceId, @Nullable Object extra, @Nullable BaseUserInfo sendUser, @Nullable BaseUserInfo resUser, Class<T> msgClss, MessageCallback<T> callback) {
        T msg = ConversationDataUtils.createTextMessage(msgClss, content, 1, conversationType, targetId, sequenceId);
        if (ParamValidator.checkTargetOrFail(targetId, conversationType, callback, msg)) {
            return;
        }
        ImDatabaseManager.getInstance().saveChatMsg(msg).observeOn(AndroidSchedulers.mainThread())
                .flatMap(result -> {
                    updateConversationForSending(msg, sendUser, resUser);
                    msg.status = 1;
                    if (callback != null) {
                        callback.onSent(msg);
                    }
                    // The request reuses the same sequenceId as the local row, so the parsed reply
                    // refers to the same send.
                    return MessageRequests.sendTextMessage(content, targetId, conversationType, sequenceId, extra, sendUser, resUser, msgClss);

                })
                .doOnNext(resp -> {
                    if (!resp.isSuccess() && callback != null) {
                        String errMsg = resp.getErrorMessage();
                        msg.status = 2;
                        callback.onMessageFailure(resp.getCode(), errMsg, msg);
                        ImDatabaseManager.getInstance().saveMessage(msg);
                        updateConversationForSendFailed(msg, sendUser, resUser);
                        IkLog.logError("NWIMSDK", errMsg);
                    } else if (resp.getMessage() == null && callback != null) {
                        msg.status = 2;
                        callback.onMessageFailure(-1000, "数据异常", msg);
                        ImDatabaseManager.getInstance().saveMessage(msg);
                        updateConversationForSendFailed(msg, sendUser, resUser);
                        IkLog.logError("NWIMSDK", "数据异常");
                    }
                })
                .filter(resp -> resp.isSuccess() && resp.getMessage() != null)
                .observeOn(Schedulers.computation())
                .map(resp -> ConversationDataUtils.parseResponseData(resp, msgClss))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultMsg -> {
                    onSendFinished(resultMsg, callback, msg, sendUser, resUser);
                }, throwable -> {
                    msg.status = 2;
                    if (callback != null) {
                        callback.onMessageFailure(-1000, throwable.getMessage(), msg);
                    }
                    ImDatabaseManager.getInstance().saveMessage(msg);
                    updateConversationForSendFailed(msg, sendUser, resUser);
                    throwable.printStackTrace();
                    IkLog.logError("NWIMSDK", throwable.getMessage());
                });
    }

    /**
     * Works like sendText, but the local message has content type 35 and the users. The request
     * carries a MemberChangeContent that holds the users, the text and the @ type, and is sent
     * through sendCardMessage.
     */
    private <T extends ImMessage<?>> void sendAtMessage(String content, List<BaseUserInfo> userIds, long targetId, int conversationType, long sequenceId, int atType, @Nullable Object extra, @Nullable BaseUserInfo sendUser, @Nullable BaseUserInfo resUser, Class<T> msgClss, MessageCallback<T> callback) {
        T msg = ConversationDataUtils.createMessageWithUsers(msgClss, content, userIds, 35, conversationType, atType, targetId, sequenceId);
        if (ParamValidator.checkTargetOrFail(targetId, conversationType, callback, msg)) {
            return;
        }
        ImDatabaseManager.getInstance().saveChatMsg(msg).observeOn(AndroidSchedulers.mainThread())
                .flatMap(result -> {
                    updateConversationForSending(msg, sendUser, resUser);
                    msg.status = 1;
                    if (callback != null) {
                        callback.onSent(msg);
                    }
                    // The same users and type stored in the local message are sent, so a later
                    // resend can rebuild this content from the stored row.
                    MemberChangeContent remindContent = new MemberChangeContent();
                    remindContent.users = userIds;
                    remindContent.content = content;
                    remindContent.type = atType;
                    return MessageRequests.sendCardMessage(remindContent, targetId, conversationType, sequenceId, extra, sendUser, resUser, msgClss);

                })
                .doOnNext(resp -> {
                    if (!resp.isSuccess() && callback != null) {
                        String errMsg = resp.getErrorMessage();
                        msg.status = 2;
                        callback.onMessageFailure(resp.getCode(), errMsg == null ? "" : errMsg, msg);
                        ImDatabaseManager.getInstance().saveMessage(msg);
                        updateConversationForSendFailed(msg, sendUser, resUser);
                        IkLog.logError("NWIMSDK", errMsg == null ? "" : errMsg);
                    } else if (resp.getMessage() == null && callback != null) {
                        msg.status = 2;
                        callback.onMessageFailure(-1000, "数据异常", msg);
                        ImDatabaseManager.getInstance().saveMessage(msg);
                        updateConversationForSendFailed(msg, sendUser, resUser);
                        IkLog.logError("NWIMSDK", "数据异常");
                    }
                })
                .filter(resp -> resp.isSuccess() && resp.getMessage() != null)
                .observeOn(Schedulers.computation())
                .map(resp -> ConversationDataUtils.parseResponseData(resp, msgClss))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultMsg -> {
                    onSendFinished(resultMsg, callback, msg, sendUser, resUser);
                }, throwable -> {
                    msg.status = 2;
                    if (callback != null) {
                        callback.onMessageFailure(-1000, throwable.getMessage(), msg);
                    }
                    ImDatabaseManager.getInstance().saveMessage(msg);
                    updateConversationForSendFailed(msg, sendUser, resUser);
                    throwable.printStackTrace();
                    IkLog.logError("NWIMSDK", throwable.getMessage());
                });
    }

    /**
     * Sends a custom-type message with the same save, notify and send steps as sendText, using
     * sendMessage with the given content type.
     */
    private <T extends ImMessage<?>, C extends MessageContent> void sendGenericMsg(C content, int contentType, long targetId, int conversationType, long sequenceId, @Nullable Object extra, @Nullable BaseUserInfo sendUser, @Nullable BaseUserInfo resUser, Class<T> msgClss, MessageCallback<T> callback) {
        // An unregistered content type only logs and returns. Nothing is saved and the callback is
        // never called.
        if (MessageTypeRegistry.getInstance().getMessageClass(contentType) == null) {
            IkLog.logError("NWIMSDK", "⚠️⚠️⚠️⚠️⚠️⚠️⚠️请注册自定义消息类型");
            return;
        }
        T msg = ConversationDataUtils.createOutgoingMessage(msgClss, content, contentType, conversationType, targetId, sequenceId);
        if (ParamValidator.checkTargetOrFail(targetId, conversationType, callback, msg)) {
            return;
        }
        ImDatabaseManager.getInstance().saveChatMsg(msg).observeOn(AndroidSchedulers.mainThread())
                .flatMap(result -> {
                    updateConversationForSending(msg, sendUser, resUser);
                    msg.status = 1;
                    if (callback != null) {
                        callback.onSent(msg);
                    }
                    return MessageRequests.sendMessage(content, contentType, targetId, conversationType, sequenceId, extra, sendUser, resUser, msgClss);
                })
                .doOnNext(resp -> {
                    if (!resp.isSuccess() && callback != null) {
                        String errMsg = resp.getErrorMessage();
                        msg.status = 2;
                        callback.onMessageFailure(resp.getCode(), errMsg, msg);
                        ImDatabaseManager.getInstance().saveMessage(msg);
                        updateConversationForSendFailed(msg, sendUser, resUser);
                        IkLog.logError("NWIMSDK", errMsg);
                    } else if (resp.getMessage() == null && callback != null) {
                        msg.status = 2;
                        callback.onMessageFailure(-1000, "数据异常", msg);
                        ImDatabaseManager.getInstance().saveMessage(msg);
                        updateConversationForSendFailed(msg, sendUser, resUser);
                        IkLog.logError("NWIMSDK", "Abnormal data");
                    }
                })
                .filter(resp -> resp.isSuccess() && resp.getMessage() != null)
                .observeOn(Schedulers.computation())
                .map(resp -> ConversationDataUtils.parseResponseData(resp, msgClss))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultMsg -> {
                    onSendFinished(resultMsg, callback, msg, sendUser, resUser);
                }, throwable -> {
                    msg.status = 2;
                    if (callback != null) {
                        callback.onMessageFailure(-1000, throwable.getMessage(), msg);
                    }
                    ImDatabaseManager.getInstance().saveMessage(msg);
                    updateConversationForSendFailed(msg, sendUser, resUser);
                    throwable.printStackTrace();
                    IkLog.logError("NWIMSDK", throwable.getMessage());
                });

    }

    /**
     * Completes a send. If checkMessageBase accepts the parsed server reply, that reply is saved,
     * given to onSaved and the conversation list is refreshed. Unlike checkTarget, a true result
     * here is the success path. Otherwise the local message is stored with status 2 as failed.
     */
    private <T extends ImMessage<?>> void onSendFinished(final T resultMsg, MessageCallback<T> callback, T msg, @Nullable BaseUserInfo sendUser, @Nullable BaseUserInfo resUser) {
        if (ParamValidator.checkMessageBase(resultMsg)) {
            // The saved row is the server's version of the message, not the local one built before
            // sending.
            ImDatabaseManager.getInstance().saveMessage(resultMsg);
            if (callback != null) {
                callback.onSaved(resultMsg);
            }
            notifyConversationRefresh();
        } else {
            msg.status = 2;
            if (callback != null) {
                callback.onMessageFailure(-1000, "数据异常", msg);
            }
            ImDatabaseManager.getInstance().saveMessage(msg);
            updateConversationForSendFailed(msg, sendUser, resUser);
        }
    }

    /**
     * 拉取首页消息
     *
     */
    public <T extends ImMessage<?>> void getChatMessageList(TargetMessage target, Class<T> clazz, @Nullable PagedListCallback<T> listener) {
        IkLog.logInfo("NWIMSDK", "拉取首页消息：getChatMessageList");
        long uid = ImCenter.getInstance().getUid();
        if (ParamValidator.checkTarget(target.targetId, target.conversationType)) {
            listener.onError(-1001, "invalid parameters");
            return;
        }
        loadFirstScreen(uid, target, clazz, listener);
    }

    /**
     * 先读取本地消息；本地没有消息时从网络拉取首屏，否则同时拉取新增消息。
     */
    public synchronized <T extends ImMessage<?>> void loadMessages(final long uid, final TargetMessage target,
                                                      final Class<T> clazz, @Nullable PagedListCallback<T> listener) {
        hasMoreHistory = true;
        this.extra = target.extra;
        if (ImCenter.getInstance().isMessageSyncEnabled()) {
            sendMarkReadEvent(target.targetId, target.conversationType);
            }
        ImDatabaseManager.getInstance().getUnreadSum(uid,target.targetId,target.conversationType).flatMap(unreadCount -> {
                    newestSequenceId = unreadCount;
                    // Page cursor 0 asks for the newest page, as requestFirstScreen does.
                    return ImDatabaseManager.getInstance().getMessagePage(clazz, ImCenter.getInstance().getUid(), target.targetId, target.conversationType, 0);
                }
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(msgs -> {
                    if (msgs.size() == 0) {
                        // With nothing stored locally, the whole first screen comes from the
                        // server instead of a pull from the seeded cursor.
                        requestFirstScreen(target, clazz, listener);
                    } else {
                        // Set from the delivered page so the next loadHistoryMessages continues
                        // below it.
                        historyCursor = ConversationDataUtils.minMessageVersionId(msgs, historyCursor);
                        if (listener != null) {
                            listener.onListLoaded(msgs, true);
                        }
                        //说明从数据库中拉取了数据，那么同时开始拉取服务器的数据。
                        requestNewMsgs(target, clazz, false);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (listener != null) {
                        listener.onError(-1000, throwable.getMessage());
                    }
                    IkLog.logError("NWIMSDK", throwable.getMessage());
                });
    }

    /**
     * First step of opening a chat. It forces recallState to IDLE and fetches recall and status
     * records before any messages. While the server reports hasMore, it calls itself again.
     * Example: with two pages, the first response has hasMore true, the second has it false,
     * recallEnabled becomes true and loadMessages runs. A failed fetch also enables recall
     * handling and goes on.
     */
    public synchronized <T extends ImMessage<?>> void loadFirstScreen(final long uid, final TargetMessage target,
                                                         final Class<T> clazz, @Nullable PagedListCallback<T> listener) {
        recallState = RECALL_IDLE;
        //首先拉取撤回消息
        fetchRecallMsgList(target.targetId, target.conversationType, new UserCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // 拉取本地消息列表
                recallEnabled = true;
                loadMessages(uid, target, clazz, listener);
            }

            @Override
            public void onUserLoaded(RxNetResponse<RecallStatusResult> data) {
                if (data.getData() != null && data.getData().hasMore) {
                    loadFirstScreen(uid, target, clazz, listener);
                } else {
                    recallEnabled = true;
                    loadMessages(uid, target, clazz, listener);
                }
            }


        });
    }

    /**
     * Loads the first screen from the server when the database has nothing. Failures go to the
     * listener. The rows are saved and newestSequenceId is set to the maximum non-local version.
     * The first page is then read back from the database and delivered with hasMore true.
     */
    private <T extends ImMessage<?>> void requestFirstScreen(final TargetMessage target, Class<T> clazz, @Nullable PagedListCallback<T> listener) {
        IkLog.logInfo("NWIMSDK", "从网络请求首屏消息:requestFirstScreen");
        final long uid = ImCenter.getInstance().getUid();

        if (ParamValidator.checkTarget(target.targetId, target.conversationType)) {
            if (listener != null) {
                listener.onError(-1001, "invalid parameters");
            }
            return;
        }
        MessageRequests.getFirstScreen(target.conversationType, target.targetId, target.extra)
                .doOnNext(resp -> {
                    if (!resp.isSuccess() && listener != null) {
                        String errMsg = resp.getErrorMessage();
                        listener.onError(resp.getCode(), TextUtils.isEmpty(errMsg) ? "" : errMsg);
                        IkLog.logError("NWIMSDK", errMsg == null ? "" : errMsg);
                    } else if (resp.getData() == null && listener != null) {
                        listener.onError(-1000, "");
                        IkLog.logError("NWIMSDK", "Abnormal data");
                    }
                }).filter(resp -> resp.isSuccess() && resp.getData() != null).map(RxNetResponse::getData)
                .observeOn(Schedulers.computation())
                .map(resp -> ConversationDataUtils.parseMessageElements(resp.messageList))
                .flatMap(msgs -> ImDatabaseManager.getInstance().saveMessages(msgs))
                .flatMap(b -> {
                    // Read after the save, so the cursor includes the rows just stored and the
                    // next incremental pull starts after them.
                    newestSequenceId = ImDatabaseManager.getInstance().getDao().getMaxNonLocalVersion(uid, target.targetId, target.conversationType);
                    return ImDatabaseManager.getInstance().getMessagePage(clazz, uid, target.targetId, target.conversationType, 0);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msgs -> {
                    // The cursor moves only when the page has rows. An empty first screen is still
                    // delivered so the listener can show it.
                    if (msgs != null && !msgs.isEmpty()) {
                        historyCursor = ConversationDataUtils.minMessageVersionId(msgs, historyCursor);
                    }
                    if (listener != null) {
                        listener.onListLoaded(msgs, true);
                    }
                    ImCenter.getInstance().userStore.onMessagesLoaded(msgs);
                }, throwable -> {
                    throwable.printStackTrace();
                    if (listener != null) {
                        listener.onError(-1000, throwable.getMessage());
                    }
                    IkLog.logError("NWIMSDK", throwable.getMessage());
                });
    }

    /**
     * Copies the conversation fields and messageClass into locals because
     * unregisterNewMessageListener resets them right after this call. When getUnreadSum emits a
     * positive value, that value is passed to fixLostHistoryMsgs as the starting id; a value of 0
     * or below does nothing.
     */
    private void removeConversationIfEmpty() {
        long uid = ImCenter.getInstance().getUid();
        long targetId = this.targetId;
        int conversationType = this.conversationType;
        Class tempCls = messageClass;
        ImDatabaseManager.getInstance().getUnreadSum(uid,targetId,conversationType).filter(count -> count>0).subscribe(count -> {
            fixLostHistoryMsgs(targetId, conversationType, count, tempCls, null);
        });
    }

    private void resetUnreadCount(long targetId, int conversationType) {
        // Delegated to the chat manager. recallMessage calls it only when the withdrawn message
        // was the conversation's last one.
        ImCenter.getInstance().chatManager.resetUnreadCount(targetId, conversationType);
    }

    private void sendMarkReadEvent(long targetId, int conversationType) {
        IkLog.logInfo("NWIMSDK", "标记消息已读:markConversationRead");
        ConversationTargetMessage conversationTargetMessage = new ConversationTargetMessage();
        conversationTargetMessage.conversationType = conversationType;
        conversationTargetMessage.targetId = targetId;
        // No callback is given, so the result of marking the conversation read is not observed
        // here.
        ImCenter.getInstance().chatManager.markConversationRead(conversationTargetMessage, ExtraSyncWrapper.class, null);
    }

    /**
     * Fills gaps in stored history. It zips the local message ids since lastId with the server
     * history from lastId, drops remote messages whose id is already stored, and inserts the rest.
     * Example: local ids {11, 12} and remote {11, 13} insert only 13. The new messages go through
     * notifyNewMessagesGeneric, which filters by the repository's current target when they are
     * delivered.
     */
    private <T extends ImMessage<?>> void fixLostHistoryMsgs(long targetId, int conversationType, long lastId, Class<T> clazz, @Nullable Consumer<List<T>> listener) {
        IkLog.logInfo("NWIMSDK", "修复丢失的历史记录数据:fixLostHistoryMsgOnDb");
        long uid = ImCenter.getInstance().getUid();
        Observable.zip(ImDatabaseManager.getInstance().getMessageIdsSince(uid, targetId, conversationType, lastId),
                MessageRequests.getHistoryMsgs(conversationType, targetId, lastId, null),
                (ids, resp) -> {
                    List<T> messages = new ArrayList<T>();
                    if (resp.isSuccess() && resp.getData() != null && resp.getData().messageList != null) {
                        List<MessageEntity> msgs = ConversationDataUtils.parseMessageElements(resp.getData().messageList);
                        Iterator<MessageEntity> iterator = msgs.iterator();
                        // A set makes each membership check independent of how many ids are
                        // stored.
                        Set<Long> dbMsgSet = new HashSet<>(ids);
                        while (iterator.hasNext()) {
                            MessageEntity message = iterator.next();
                            // Remote entries that parse to null are kept in the list, since only
                            // non-null messages with a known id are removed.
                            if (message != null && dbMsgSet.contains(message.messageId)) {
                                iterator.remove();
                            }
                        }
                        if (!msgs.isEmpty()) {
                            ImDatabaseManager.getInstance().getDao().insertMessages(msgs);
                            messages = ConversationDataUtils.parseMessages(msgs, clazz);
                        }
                    }
                    // An unsuccessful response, or one without a list, yields an empty list, so
                    // nothing is inserted and the notify step delivers nothing.
                    return messages;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(dbMessages -> {
            notifyNewMessagesGeneric(dbMessages);
            if (listener != null) {
                listener.accept(dbMessages);
            }
        }, throwable -> {
            throwable.printStackTrace();
            if (listener != null) {
                // On error the listener still gets an empty list, so a caller waiting on it is not
                // left without a call.
                listener.accept(new ArrayList<>());
            }
        });
    }

}
