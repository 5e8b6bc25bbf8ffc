/*
 * Shares one synchronized pool of at most 40 LogRecord instances; acquire creates a new record
 * when the pool is empty, and release resets a record before pooling it.
 */
package app.tracker.factory;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import app.tracker.model.LogRecord;

/**
 * LogRecord 对象池
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LogRecordPool extends Pools.SynchronizedPool<LogRecord> {
    // 对象池，可重复使用实例
    @NonNull
    public static final LogRecordPool instance = new LogRecordPool(40);

    public LogRecordPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @NonNull
    public static LogRecordPool getInstance() {
        return instance;
    }

    @NonNull
    @Override
    public LogRecord acquire() {
        LogRecord logRecord = super.acquire();
        if (logRecord == null) {
            logRecord = new LogRecord();
        }
        return logRecord;
    }

    @Override
    public boolean release(@NonNull LogRecord logRecord) {
        try {
            // Resetting first means a record acquired later carries no fields from its last use;
            // any exception here makes release report false.
            logRecord.reset();
            return super.release(logRecord);
        } catch (Exception e) {
            return false;
        }
    }
}
