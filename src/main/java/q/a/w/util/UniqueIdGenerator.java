package q.a.w.util;

import androidx.annotation.NonNull;

import app.log.IkLog;

/**
 * 基于时间戳与序号的ID生成器
 */
public class UniqueIdGenerator {


    public static long lastTimestamp;
    public static long sequence;
    public static int MAX_SEQUENCE = 999;

    /**
     * 生成下一个ID
     *
     * @return id
     */
    @NonNull
    public static synchronized long nextId() {

        long timestamp = System.currentTimeMillis();
        // A clock moving backwards is logged and the last timestamp is kept, so ids never decrease.
        if (timestamp - lastTimestamp < 0) {
            IkLog.logWarn(Preconditions.TAG, "发现时钟回拨现象");
            timestamp = lastTimestamp;
        }

        // The sequence runs 1..999. When it wraps within the same timestamp, the timestamp is
        // moved on by one millisecond so ids do not repeat.
        if (sequence == MAX_SEQUENCE) {
            sequence = 0;
            if (timestamp == lastTimestamp) {
                timestamp = lastTimestamp + 1;
            }
        }
        sequence++;
        lastTimestamp = timestamp;

        // Three decimal digits are reserved for the sequence, e.g. timestamp 1234 with sequence 5
        // gives 1234005.
        return timestamp * 1000L + sequence;
    }


}
