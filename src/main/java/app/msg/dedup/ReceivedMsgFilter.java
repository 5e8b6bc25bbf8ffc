/*
 * Passes each incoming packet through a UniqueHelper over the given dedup filter. A msg-id already
 * recorded makes it return null after a verbose log; otherwise it returns the packet itself.
 */
package app.msg.dedup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.IkLog;
import app.msg.uniqueid.UniqueHelper;
import app.dedup.LongDedupFilter;
import conn.frame.Packet;

/**
 * 接收的消息过滤
 */

public class ReceivedMsgFilter {

    public static final String TAG = "ReceivedMsgFilter";

    public final UniqueHelper uniqueHelper;

    public ReceivedMsgFilter(@NonNull LongDedupFilter dedup) {
        this.uniqueHelper = new UniqueHelper(dedup);
    }

    @Nullable
    public synchronized Packet filter(@NonNull Packet message) {
        if (uniqueHelper.isDuplicate(message)) {
            // isDuplicate returns true only when a msg-id was extracted, so get() finds a value
            // here.
            Long msgId = UniqueHelper.extractMsgId(message).get();
            IkLog.logVerbose(TAG, "收到重复的消息 msg-id=" + String.valueOf(msgId));
            return null;
        }

        return message;
    }

}
