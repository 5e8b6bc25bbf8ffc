/*
 * Bundles a database manager, an executor and a set of retention and polling settings so that
 * starting the polling can be handed to anything that accepts a Runnable.
 */
package app.db.chat;

import java.util.concurrent.ScheduledExecutorService;

import app.im.sdk.callback.IdCallback;

import tech.fenmeria.newimcomponent.db.ImDatabaseManager;

/**
 * 包装 startPolling 为 Runnable
 */
public final class CleanupTask implements Runnable {
    /**
     * The days argument is stored as keepDays, and every value is kept exactly as given, with no
     * null or range checks here.
     */
    public CleanupTask(final ImDatabaseManager database,
                final ScheduledExecutorService executor,
                final long days, final long intervalMs,
                final IdCallback policy,
                final long batchSize,
                final long maxAgeMs,
                final long maxRows) {
        this.database = database;
        this.executor = executor;
        this.keepDays = days;
        this.intervalMillis = intervalMs;
        this.policy = policy;
        this.batchSize = batchSize;
        this.maxAgeMillis = maxAgeMs;
        this.maxRows = maxRows;
    }

    public final ImDatabaseManager database;
    public final ScheduledExecutorService executor;
    public final long keepDays;
    public final long intervalMillis;
    public final IdCallback policy;
    public final long batchSize;
    public final long maxAgeMillis;
    public final long maxRows;

    @Override
    public final void run() {
        // Each run passes the stored values in the constructor's parameter order, so running the
        // task twice calls startPolling twice with identical arguments.
        database.startPolling(executor, keepDays, intervalMillis, policy,
                batchSize, maxAgeMillis, maxRows);
    }
}
