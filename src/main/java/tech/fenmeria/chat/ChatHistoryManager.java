package tech.fenmeria.chat;

import android.os.Handler;
import android.os.Looper;

import app.im.sdk.callback.IdCallback;
import im.sdk.ImCenter;
import tech.fenmeria.newimcomponent.db.ImDatabaseManager;

/**
 * Purges the signed-in user's local chat history: conversations, with their messages, last updated
 * at or before a time.
 */
public class ChatHistoryManager {

    private static final ChatHistoryManager INSTANCE = new ChatHistoryManager();

    public static ChatHistoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * Deletes off the main thread, in batches of at most limit conversations, until none is left;
     * the callback gets the number deleted, on the main thread.
     */
    public void deleteMoment(long expiredTime, long limit, IdCallback callback) {
        long hostUid = ImCenter.getInstance().getUid();
        if (hostUid <= 0L) {
            callback.onFailure("error hostId");
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                long total = 0L;
                long deleted;
                do {
                    deleted = ImDatabaseManager.getInstance().getDao().deleteExpiredConversations(hostUid, expiredTime, limit);
                    total += deleted;
                } while (deleted > 0L);
                long count = total;
                main.post(() -> callback.onId(count));
            } catch (Exception e) {
                main.post(() -> callback.onFailure(e.getMessage()));
            }
        }, "chat-history-purge").start();
    }
}
