/*
 * Sends group requests through GroupApi and reports each outcome to an ItemCallback. Every public
 * method first checks its input and, when the input is rejected, calls onError with
 * ERROR_INVALID_PARAM without sending anything. Otherwise it subscribes to the request's
 * observable. Responses that the server marks as failed, or that carry no data, are reported and
 * then dropped, and isFailureResult holds that rule. Responses that pass are switched to the
 * Android main thread and handed to onItemLoaded, while thrown errors end in onError with
 * ERROR_EXCEPTION and are logged. The class has no fields, so calls share no state and need no
 * order.
 */
package app.im.chat2;

import java.util.List;

import app.im.api2.GroupApi;
import app.im.error.ErrorCode;
import app.im.error.ErrorStrings;
import im.sdk.ImCenter;
import app.im.sdk.callback.ItemCallback;
import app.log.IkLog;
import app.net.model.RxNetResponse;

import im.message.model.GroupIdMessage;
import im.message.model.QuitGroupMessage;
import im.message.model.GroupInviteMessage;
import im.message.model.GroupMemberMessage;
import im.message.model.CursorMessage;
import im.message.model.GroupMessage;
import im.paging.model.DataResult;
import im.paging.model.GroupInfoResult;
import im.paging.model.ListResult;
import im.paging.model.MembersPageResult;
import im.paging.model.ObjectResult;
import im.paging.model.PagedListResult;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Group chat-related functions
 */
public class GroupOperations {

    /**
     * Determine if the request for data failed
     *
     * @param dataResponse Response body for request
     */
    private boolean isFailureResult(RxNetResponse<?> dataResponse) {
        // A response fails when the server flags it or when it succeeds with null data. For
        // example, isSuccess true with getData null gives true here, so callers treat an empty
        // payload as an error rather than delivering null. A null response would throw before
        // either test.
        return !dataResponse.isSuccess() || dataResponse.getData() == null;
    }

    /**
     * Create Group
     *
     * @param group    Create Group Params
     * @param tag      Definitions of Group information
     * @param callback Result callback
     * @param <T>      Group information type
     */
    @SuppressWarnings("unchecked")
    public <T extends GroupInfoResult<?>> void createGroup(
            GroupMessage group,
            final Class<T> tag,
            final ItemCallback<T> callback
    ) {
        // This is the message's own list, not a copy, so adding the current uid below also changes
        // the caller's GroupMessage. The list must also support add.
        List<Long> memberIds = group.memberIds;
        // The size check runs before the current uid is added. With [self] the call is rejected.
        // With [a, b] it is accepted and sent as [a, Action1, self]. With [self, a] it is sent
        // unchanged. callback is used here without a null check, so it must be non-null when input
        // is rejected.
        if (memberIds.size() < 2) {
            IkLog.logError("NWIMSDK", "创建群聊成员数异常 memberIds = " +
                    memberIds.size());
            callback.onError(ErrorCode.ERROR_INVALID_PARAM, ErrorStrings
                    .INVALID_PARAMS_MESSAGE);
        } else {
            // The logged-in uid comes from ImCenter and is appended only when it is absent, so
            // this step never lists the creator twice. The boxed Long compares by value in
            // contains.
            long currentUid = ImCenter.getInstance().getUid();
            if (!memberIds.contains(currentUid)) {
                memberIds.add(currentUid);
            }
            // The GroupMessage is sent with the possibly extended member list, and tag fixes the
            // response type T that the callbacks receive.
            GroupApi.createGroup(group, tag)
                    .filter(new Func1<RxNetResponse<T>, Boolean>() {
                        @Override
                        public Boolean call(RxNetResponse<T> dataResponse) {
                            // Failures are reported from inside filter and then dropped. Because
                            // this runs before observeOn, these onError calls happen on whatever
                            // thread emits the response, while successes and thrown errors reach
                            // the callback on the main thread.
                            if (isFailureResult(dataResponse)) {
                                if (callback != null) {
                                    // The code comes from the response. The text is the server's
                                    // error message, or a fixed data-error text when the request
                                    // succeeded but returned null data, because in that case the
                                    // failure is the missing payload.
                                    callback.onError(
                                            dataResponse.getCode(),
                                            dataResponse.isSuccess() ?
                                                    "数据异常"
                                                    : dataResponse
                                                    .getErrorMessage()
                                    );
                                }
                                IkLog.logError(
                                        "NWIMSDK",
                                        dataResponse.getErrorMessage()
                                );
                                // FALSE swallows the item, so the subscriber gets neither
                                // onItemLoaded nor its error handler for this response. The
                                // callback hears about it only through the onError call above.
                                return Boolean.FALSE;
                            }
                            return Boolean.TRUE;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RxNetResponse<T>>() {
                        @Override
                        public void call(RxNetResponse<T> response) {
                            // This runs on the main thread because of observeOn. The data is never
                            // null here, since filter passes only successful responses that carry
                            // data.
                            if (callback != null) {
                                callback.onItemLoaded(
                                        response.getData());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // This handler is reached by errors thrown by the request or by the
                            // operators above. It always reports ERROR_EXCEPTION, with the
                            // throwable's message as text, which can be null.
                            if (callback != null) {
                                callback.onError(
                                        ErrorCode.ERROR_EXCEPTION,
                                        throwable.getMessage()
                                );
                            }
                            IkLog.logError("NWIMSDK", throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Get group information
     *
     * @param tag            could contain group information
     * @param callback       Actions after data retrieval (success or failure)
     * @param <T>            Group Information Wrapper Definition
     */
    public <T extends PagedListResult<?>> void getGroupInfo(
            GroupIdMessage groupIdMessage,
            final Class<T> tag,
            final ItemCallback<T> callback
    ) {
        // A groupId of zero or below is rejected. For example, -5 is logged and reported as
        // ERROR_INVALID_PARAM, and no request is sent. The callback must be non-null in this
        // branch, because it is used without the null check that the stream handlers apply.
        final long groupId = groupIdMessage.groupId;
        if (groupId <= 0) {
            IkLog.logError("NWIMSDK", "群Id参数异常 groupId = " + groupId);
            callback.onError(
                    ErrorCode.ERROR_INVALID_PARAM,
                    ErrorStrings.INVALID_PARAMS_MESSAGE
            );
        } else {
            // The request is built by GroupApi.dismissGroup from the whole GroupIdMessage.
            // Whatever that call returns, typed by tag, is what onItemLoaded receives.
            GroupApi.dismissGroup(groupIdMessage, tag)
                    .filter(new Func1<RxNetResponse<T>, Boolean>() {
                        @Override
                        public Boolean call(RxNetResponse<T> dataResponse) {
                            // This uses the same rule as the other methods: a flagged failure or
                            // null data is reported off the main thread and dropped.
                            if (isFailureResult(dataResponse)) {
                                if (callback != null) {
                                    callback.onError(
                                            dataResponse.getCode(),
                                            dataResponse.isSuccess() ?
                                                    "数据异常"
                                                    : dataResponse
                                                    .getErrorMessage()
                                    );
                                }
                                IkLog.logError(
                                        "NWIMSDK",
                                        dataResponse.getErrorMessage()
                                );
                                return Boolean.FALSE;
                            }
                            return Boolean.TRUE;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RxNetResponse<T>>() {
                        @Override
                        public void call(
                                RxNetResponse<T> response) {
                            if (callback != null) {
                                // Only responses with non-null data arrive here, delivered on the
                                // main thread.
                                callback.onItemLoaded(response.getData());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (callback != null) {
                                callback.onError(
                                        ErrorCode.ERROR_EXCEPTION,
                                        throwable.getMessage()
                                );
                            }
                            IkLog.logError("NWIMSDK", throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Paged Access to Group Member List
     *
     * @param tag           Wrapper definition of group member list
     * @param callback      Callbacks for operation success and failure
     * @param <T>           Group Member List Packaging Definition
     */
    public <T extends MembersPageResult<?, ?>> void fetchGroupMembers(
            final CursorMessage cursorMessage,
            final Class<T> tag,
            final ItemCallback<T> callback
    ) {
        // Only groupId is validated. The rest of the cursor message goes to the request unchecked,
        // and an invalid groupId needs a non-null callback, as in the other methods.
        final long groupId = cursorMessage.groupId;
        if (groupId <= 0) {
            IkLog.logError("NWIMSDK", "群Id参数异常 groupId = " + groupId);
            callback.onError(
                    ErrorCode.ERROR_INVALID_PARAM,
                    ErrorStrings.INVALID_PARAMS_MESSAGE
            );
        } else {
            // Failure handling is split in two. doOnNext reports a bad response, and the filter
            // after it drops that same response by repeating the isFailureResult test inline.
            GroupApi.getGroupMembers(cursorMessage, tag)
                    .doOnNext(new Action1<RxNetResponse<T>>() {
                        // Reports failures the server flags, and successful responses with null
                        // data, before the check below drops them.
                        @Override
                        public void call(RxNetResponse<T> response) {
                            // Here the error is logged only when a callback is set, because the
                            // log call sits inside the null check. Without a callback, such a
                            // failure leaves no trace.
                            if (isFailureResult(response)) {
                                if (callback != null) {
                                    callback.onError(
                                            response.getCode(),
                                            response.isSuccess() ?
                                                    "数据异常"
                                                    : response
                                                    .getErrorMessage()
                                    );
                                    IkLog.logError(
                                            "NWIMSDK",
                                            response.getErrorMessage()
                                    );
                                }
                            }
                        }
                    })
                    .filter(new Func1<RxNetResponse<T>, Boolean>() {
                        @Override
                        public Boolean call(RxNetResponse<T> response) {
                            // This must remain the exact negation of isFailureResult. If the two
                            // drift apart, a response could be reported as an error and still be
                            // delivered, or be dropped without any report.
                            return response.isSuccess() && response.getData()
                                    != null;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RxNetResponse<T>>() {
                        @Override
                        public void call(
                                RxNetResponse<T> response) {
                            if (callback != null) {
                                // This runs on the main thread, with data that the filter has
                                // already checked to be non-null.
                                callback.onItemLoaded(response.getData());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (callback != null) {
                                callback.onError(
                                        ErrorCode.ERROR_EXCEPTION,
                                        throwable.getMessage()
                                );
                            }
                            IkLog.logError("NWIMSDK", throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Set group chat preferences
     *
     * @param settings Group chat configuration
     * @param tag      Packaging Definitions
     * @param callback Operation Success and Failure Callbacks
     * @param <T>      Packaging Definitions
     */
    public <T extends DataResult<?>> void setGroupOption(
            final GroupInviteMessage settings,
            final Class<T> tag,
            final ItemCallback<T> callback
    ) {
        // The settings must carry a positive groupId. With zero or below, the callback, which must
        // be non-null, gets ERROR_INVALID_PARAM and nothing is sent.
        final long groupId = settings.groupId;
        if (groupId <= 0) {
            IkLog.logError("NWIMSDK", "群Id参数异常 groupId = " + groupId);
            callback.onError(
                    ErrorCode.ERROR_INVALID_PARAM,
                    ErrorStrings.INVALID_PARAMS_MESSAGE
            );
        } else {
            // The GroupInviteMessage is sent through GroupApi.joinGroup, and tag fixes the
            // response type that onItemLoaded receives.
            GroupApi.joinGroup(settings, tag)
                    .filter(new Func1<RxNetResponse<T>, Boolean>() {
                        @Override
                        public Boolean call(RxNetResponse<T> response) {
                            // A server-flagged failure or null data is reported on the emitting
                            // thread and then removed from the stream.
                            if (isFailureResult(response)) {
                                if (callback != null) {
                                    callback.onError(
                                            response.getCode(),
                                            response.isSuccess() ?
                                                    "数据异常"
                                                    : response
                                                    .getErrorMessage()
                                    );
                                }
                                // A null server message is logged as an empty string. The callback
                                // above still gets the raw message, which may be null when the
                                // request failed.
                                String msg =
                                        response.getErrorMessage();
                                IkLog.logError(
                                        "NWIMSDK",
                                        msg == null ? "" : msg
                                );
                                return Boolean.FALSE;
                            }
                            return Boolean.TRUE;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RxNetResponse<T>>() {
                        @Override
                        public void call(
                                RxNetResponse<T> response) {
                            if (callback != null) {
                                callback.onItemLoaded(response.getData());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (callback != null) {
                                callback.onError(
                                        ErrorCode.ERROR_EXCEPTION,
                                        throwable.getMessage()
                                );
                            }
                            IkLog.logError("NWIMSDK", throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Get group extension information by group id
     *
     * @param tag           Packaging list definitions
     * @param callback      Operation Success and Failure Callbacks
     */
    public <T extends ListResult<?>> void getGroupExtension(
            final GroupMemberMessage memberMessage, final Class<T> tag,
            final ItemCallback<T> callback
    ) {
        // Only the groupId of the member message is checked. A value of zero or below reports
        // ERROR_INVALID_PARAM through a callback that must be non-null.
        final long groupId = memberMessage.groupId;
        if (groupId <= 0) {
            IkLog.logError("NWIMSDK", "群Id参数异常 groupId = " + groupId);
            callback.onError(
                    ErrorCode.ERROR_INVALID_PARAM,
                    ErrorStrings.INVALID_PARAMS_MESSAGE
            );
        } else {
            // The GroupMemberMessage is sent through GroupApi.kickoutGroup, and tag sets the
            // response type T.
            GroupApi.kickoutGroup(memberMessage, tag)
                    .filter(new Func1<RxNetResponse<T>, Boolean>() {
                        @Override
                        public Boolean call(RxNetResponse<T> response) {
                            // This is the same filter as elsewhere: report the failure, log the
                            // server message, and drop the response.
                            if (isFailureResult(response)) {
                                if (callback != null) {
                                    callback.onError(
                                            response.getCode(),
                                            response.isSuccess() ?
                                                    "数据异常"
                                                    : response
                                                    .getErrorMessage()
                                    );
                                }
                                IkLog.logError(
                                        "NWIMSDK",
                                        response.getErrorMessage()
                                );
                                return Boolean.FALSE;
                            }
                            return Boolean.TRUE;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RxNetResponse<T>>() {
                        @Override
                        public void call(RxNetResponse<T> response) {
                            if (callback != null) {
                                callback.onItemLoaded(response.getData());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (callback != null) {
                                callback.onError(
                                        ErrorCode.ERROR_EXCEPTION,
                                        throwable.getMessage()
                                );
                            }
                            IkLog.logError("NWIMSDK", throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Set Group Properties
     *
     * @param tag             包装定义
     * @param callback        操作成功与失败Callbacks
     * @param <T>             包装定义
     */
    public <T extends ObjectResult<?>> void setGroupAttribute(
            final QuitGroupMessage settingsMessage, final Class<T> tag,
            final ItemCallback<T> callback
    ) {
        // A QuitGroupMessage with a groupId of zero or below is rejected before any request. The
        // callback must be non-null for that case.
        final long groupId = settingsMessage.groupId;
        if (groupId <= 0) {
            IkLog.logError("NWIMSDK", "群Id参数异常 groupId = " + groupId);
            callback.onError(
                    ErrorCode.ERROR_INVALID_PARAM,
                    ErrorStrings.INVALID_PARAMS_MESSAGE
            );
        } else {
            // The message is sent through GroupApi.quitGroup, and tag fixes the response type
            // delivered to onItemLoaded.
            GroupApi.quitGroup(settingsMessage, tag)
                    .filter(new Func1<RxNetResponse<T>, Boolean>() {
                        @Override
                        public Boolean call(RxNetResponse<T> response) {
                            // A failure found here is reported before observeOn, so it reaches the
                            // callback on the emitting thread.
                            if (isFailureResult(response)) {
                                if (callback != null) {
                                    callback.onError(
                                            response.getCode(),
                                            response.isSuccess() ?
                                                    "数据异常"
                                                    : response
                                                    .getErrorMessage()
                                    );
                                }
                                IkLog.logError(
                                        "NWIMSDK",
                                        response.getErrorMessage()
                                );
                                return Boolean.FALSE;
                            }
                            return Boolean.TRUE;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RxNetResponse<T>>() {
                        @Override
                        public void call(RxNetResponse<T> response) {
                            if (callback != null) {
                                // Only successful responses with non-null data reach this point,
                                // on the main thread.
                                callback.onItemLoaded(response.getData());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (callback != null) {
                                callback.onError(
                                        ErrorCode.ERROR_EXCEPTION,
                                        throwable.getMessage()
                                );
                            }
                            IkLog.logError("NWIMSDK", throwable.getMessage());
                        }
                    });
        }
    }
}
