/*
 * Wraps ImSdk calls for one conversation, identified by target id and conversation type, and
 * reports results through ItemCallback. loadConversation runs queryConversation; on success it
 * passes the ImSessionList to the caller and then sends a read request through
 * registerGroupUpdateListener. syncReadState sends the same kind of read request, with a JSON
 * extra carrying the last read message id and version. Whenever a read request succeeds, the
 * notification whose id is the target id is cancelled. All methods and callbacks except one empty
 * onError first ask Robust's PatchProxy whether a patch replaces them, and return early if so.
 */
package app.chat.message.convert;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import app.im.base.ImSessionGrid;
import app.im.base.ImSessionList;
import app.support.AppContext;
import im.sdk.ImSdk;
import app.im.sdk.callback.ItemCallback;
import im.message.model.ConversationMessage;
import im.message.model.ReadConversationMessage;

public class ConversationApi {
    /**
     * Robust hook field read by the PatchProxy.proxy calls in the two static methods; each
     * anonymous callback declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Deletes one conversation (ImSdk.queryConversation) and reports to callback first, then runs a follow-up read-state
     * query. That query's errors are ignored and never reach callback.
     */
    public static void loadConversation(long targetId, int conversationType, final ItemCallback<ImSessionList> callback) {
        // If a Robust patch covers this method, PatchProxy reports isSupported, the patched code
        // handles the call, and the body below is skipped.
        if (PatchProxy.proxy(new Object[]{new Long(targetId), new Integer(conversationType), callback}, null, changeQuickRedirect, true, 1698, new Class[]{Long.class, Integer.class, ItemCallback.class}, Void.class).isSupported) {
            return;
        }
        // The lookup key is only the conversation type and target id; the same pair is copied into
        // the read request sent after a successful query.
        ConversationMessage query = new ConversationMessage();
        query.conversationType = conversationType;
        query.targetId = targetId;
        ImSdk.getInstance().queryConversation(query, ImSessionList.class, new ItemCallback<ImSessionList>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemLoaded(ImSessionList bean) {
                if (PatchProxy.proxy(new Object[]{bean}, this, changeQuickRedirect, false, 1519, new Class[]{ImSessionList.class}, Void.class).isSupported) {
                    return;
                }
                // callback must be non-null here, because, unlike syncReadState, this path has no
                // null check before calling it.
                callback.onItemLoaded(bean);
                // Unlike syncReadState, this read request sets no extra, so no last read id or
                // version goes with it.
                ReadConversationMessage request = new ReadConversationMessage();
                request.targetId = targetId;
                request.conversationType = conversationType;
                ImSdk.getInstance().registerGroupUpdateListener(request, ImSessionGrid.class, new ItemCallback<ImSessionGrid>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onItemLoaded(ImSessionGrid bean) {
                        if (PatchProxy.proxy(new Object[]{bean}, this, changeQuickRedirect, false, 1792, new Class[]{ImSessionGrid.class}, Void.class).isSupported) {
                            return;
                        }
                        // Cancels the notification whose id is the target id; parseInt of the
                        // decimal text throws NumberFormatException when targetId lies outside int
                        // range, e.g. 3000000000.
                        androidx.core.app.NotificationManagerCompat.from(AppContext.getContext()).cancel(Integer.parseInt("" + targetId));
                    }

                    @Override
                    public void onError(int errorCode, String errorInfo) {
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorInfo}, this, changeQuickRedirect, false, 1520, new Class[]{Integer.class, String.class}, Void.class).isSupported) {
                    return;
                }
                // Query failures reach the caller unchanged, and in that case no read request is
                // sent.
                callback.onError(errorCode, errorInfo);
            }
        });
    }

    /**
     * Sends a read-state request whose extra carries the last read message id and the conversation
     * version; callback may be null.
     */
    public static void syncReadState(long targetId, int conversationType, Long readMsgId, Long conversationVersion, final ItemCallback<ImSessionGrid> callback) {
        if (PatchProxy.proxy(new Object[]{new Long(targetId), new Integer(conversationType), readMsgId, conversationVersion, callback}, null, changeQuickRedirect, true, 1699, new Class[]{Long.class, Integer.class, Long.class, Long.class, ItemCallback.class}, Void.class).isSupported) {
            return;
        }
        ReadConversationMessage request = new ReadConversationMessage();
        request.targetId = targetId;
        request.conversationType = conversationType;
        // Built by string concatenation: readMsgId 42 and conversationVersion 7 give
        // {"last_read_msgid":42,"conversation_version_id":7}, and a null Long is written as the
        // JSON literal null.
        request.extra = "{\"last_read_msgid\":" + readMsgId + ",\"conversation_version_id\":" + conversationVersion + "}";
        ImSdk.getInstance().registerGroupUpdateListener(request, ImSessionGrid.class, new ItemCallback<ImSessionGrid>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemLoaded(ImSessionGrid bean) {
                if (PatchProxy.proxy(new Object[]{bean}, this, changeQuickRedirect, false, 1884, new Class[]{ImSessionGrid.class}, Void.class).isSupported) {
                    return;
                }
                ItemCallback itemCallback = callback;
                // With a null callback, success still cancels the notification and errors are
                // dropped.
                if (itemCallback != null) {
                    itemCallback.onItemLoaded((ImSessionGrid) bean);
                }
                // Runs after the caller's callback, so an exception thrown there skips the cancel;
                // the same int-range rule for targetId applies as in loadConversation.
                androidx.core.app.NotificationManagerCompat.from(AppContext.getContext()).cancel(Integer.parseInt("" + targetId));
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorInfo}, this, changeQuickRedirect, false, 1885, new Class[]{Integer.class, String.class}, Void.class).isSupported) {
                    return;
                }
                ItemCallback itemCallback = callback;
                if (itemCallback != null) {
                    itemCallback.onError(errorCode, errorInfo);
                }
            }
        });
    }
}
