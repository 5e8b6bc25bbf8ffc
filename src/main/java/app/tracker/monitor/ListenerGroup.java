/*
 * Registers itself as a callback on a fixed array of senders and records whether the latest
 * reported outcome was a success. start and stop flip an atomic running flag, so each registration
 * and removal happens once per transition, even under repeated calls or several threads.
 */
package app.tracker.monitor;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

import app.tracker.callback.TrackCallback;
import app.tracker.callback.TrackSender;
import app.tracker.listener.SendCallback;

/**
 * 监听器聚合类(用于做防重入处理)
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ListenerGroup implements TrackCallback, SendCallback {
    @NonNull
    public final TrackSender[] listeners;
    @NonNull
    public final AtomicBoolean running = new AtomicBoolean(false);
    @NonNull
    public final AtomicBoolean succeeded = new AtomicBoolean(false);

    public ListenerGroup(@NonNull final TrackSender[] listeners) {
        this.listeners = listeners;
    }

    /**
     * 若处于运行状态，则从所有发送器移除本回调
     */
    @Override
    public void stop() {
        if (running.compareAndSet(true, false)) {
            for (TrackSender listener : listeners) {
                // Null senders are skipped here and in start.
                if (listener == null) {
                    continue;
                }
                listener.removeCallback(this);
            }
        }
    }

    @Override
    public void start() {
        if (running.compareAndSet(false, true)) {
            for (TrackSender listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.addCallback(this);
            }
        }
    }

    @Override
    public boolean isActive() {
        return running.get();
    }

    /**
     * Warnings leave the success flag alone; an error clears it and a later onSuccess sets it
     * again, so the last outcome wins.
     */
    @Override
    public void onWarning(@NonNull String msg) { }

    @Override
    public void onError(@NonNull String msg) {
        succeeded.set(false);
    }

    public boolean isSucceeded() {
        return succeeded.get();
    }

    @Override
    public void onSuccess() {
        succeeded.set(true);
    }
}
