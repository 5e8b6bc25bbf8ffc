/*
 * Runs connection attempts through a per-name Backoff so that repeated requests are paced.
 * dispatchAll uses the slot keyed by the empty string and connects; dispatchTo uses the slot keyed
 * by the channel name and reconnects that channel. Each Backoff is created on first use from
 * maxTasks, ratio and delay, and is kept in a concurrent map. cancel resets every stored Backoff.
 */
package app.msg.dispatch;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;

import app.codec.unsigned.UInt64;
import app.conn.session.ConnectionManager;
import retry.Backoff;

public class ChannelDispatcher implements Dispatcher {

  public final int maxTasks;
  public final float ratio;
  public final int delay;
  public final ConcurrentHashMap<String, Backoff> slots;
  public final ScheduledExecutorService executor;

  public ChannelDispatcher(
      ScheduledExecutorService executor, @IntRange(from = 1) int maxTasks,
      @FloatRange(from = 1.0f) float ratio, @IntRange(from = 1) int delay) {
    this.maxTasks = maxTasks;
    this.ratio = ratio;
    this.delay = delay;
    this.slots = new ConcurrentHashMap<>();
    this.executor = executor;
  }

  @NonNull
  private Backoff obtainSlot(@NonNull final String name) {
    Backoff backoff = slots.get(name);
    if (backoff == null) {
      backoff = new Backoff(maxTasks, ratio, delay);
      // 被替换掉的旧 Backoff 需要打断
      final Backoff result = slots.put(name, backoff);
      if (result != null) {
        result.reset();
      }
    }
    return backoff;
  }

  /**
   * 按退避策略对当前连接执行 connect
   */
  @Override
  public void dispatchAll(@NonNull ConnectionManager session) {
    final Backoff backoff = obtainSlot("");
    backoff.runWithBackoff(executor, () -> {
      // The current connection key is read when the task runs, not when it is dispatched; a null
      // key makes that run a no-op.
      final UInt64 connectKey = session.getCurrentConnect();
      if (connectKey != null) {
        session.connect(connectKey);
      }
    });
  }

  /**
   * 按退避策略对指定通道执行 reconnect
   */
  @Override
  public void dispatchTo(@NonNull ConnectionManager session, @NonNull String channelName) {
    final Backoff backoff = obtainSlot(channelName);
    backoff.runWithBackoff(executor, () -> {
      final UInt64 connectKey = session.getCurrentConnect();
      if (connectKey != null) {
        session.reconnect(connectKey, channelName);
      }
    });
  }

  @Override
  public void cancel() {
    // 打断所有 Backoff
    for (final Backoff backoff : slots.values()) {
      if (backoff == null) {
        continue;
      }

      backoff.reset();
    }
  }

}
