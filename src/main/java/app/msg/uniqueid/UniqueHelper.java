/*
 * Links packets to a LongDedupFilter in two directions. The header msg-id of each incoming packet
 * is checked and recorded, and outgoing JSON objects or packet headers receive the filter's oldest
 * id under max-id. Writes are skipped when the filter has no oldest id, and JSON errors are logged
 * rather than thrown.
 */
package app.msg.uniqueid;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import org.json.JSONObject;

import app.dedup.LongDedupFilter;
import app.util.misc.LogHelper;
import conn.frame.Packet;

import java.util.Optional;

/**
 * 唯一性管理
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UniqueHelper {

    public static final String TAG = "UniqueHelper";

    public final LongDedupFilter host;

    public UniqueHelper(@NonNull LongDedupFilter maxids) {
        this.host = maxids;
    }

    /**
     * A missing header, a missing msg-id key, or a parse error (which is logged) falls through to
     * Optional.empty().
     */
    public static Optional<Long> extractMsgId(@NonNull Packet message) {
        try {
            final JSONObject header = message.getHeaderJson();
            if (header != null && header.has("msg-id")) {
                return Optional.of(header.getLong("msg-id"));
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable(TAG, "获取 msgId failed", e);
        }

        return Optional.empty();
    }

    public static void putMaxId(JSONObject json, Long maxId) {
        try {
            json.put("max-id", maxId);
        } catch (Exception e) {
            LogHelper.errorWithThrowable(TAG, "添加max-id发生异常", e);
        }
    }

    public static void setMaxId(Packet message, Long maxId) {
        try {
            JSONObject json = message.getHeaderJson();
            if (json == null) {
                // A packet without a header gets a fresh one, and the object is set back onto the
                // packet so the max-id write takes effect either way.
                json = new JSONObject();
            }

            json.put("max-id", maxId);
            message.setHeaderJson(json);
        } catch (Exception e) {
            LogHelper.errorWithThrowable(TAG, "添加max-id发生异常", e);
        }
    }

    public void submitJson(@NonNull JSONObject target) {
        // peekOldest decides the value; an empty result leaves target untouched.
        host.peekOldest().ifPresent(new MaxIdJsonConsumer(target));
    }

    public void submitMessage(@NonNull Packet target) {
        host.peekOldest().ifPresent(new MaxIdMessageConsumer(target));
    }

    public boolean isDuplicate(@NonNull Packet message) {
        Optional<Long> msgIdOptional = extractMsgId(message);
        Long msgId = msgIdOptional.isPresent() ? msgIdOptional.get() : null;

        boolean duplicate = false;
        // Containment is checked before recording, so the first sighting of an id returns false
        // and later ones return true. A packet without a msg-id is never a duplicate and records
        // nothing.
        if (msgId != null) {
            duplicate = host.contains(msgId);
        }

        if (msgId != null) {
            host.record(msgId);
        }

        return duplicate;
    }

}
