/*
 * Hands out the addresses of a stored group in rotation. It uses one shared index, guarded by
 * mIndexLock, that both selectBatch and get advance, so the two methods interleave over the same
 * cursor.
 */
package app.msg.select;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.conn.address.PeerAddress;

/**
 * message-dispatch 负载均衡实现——轮询
 *
 * @see #selectBatch(String, int)
 */

public class RoundRobinSelector implements MessageSelector {

  public final MessageGroupStore store;

  public RoundRobinSelector(@NonNull MessageGroupStore store) {
    this.store = store;
  }

  @GuardedBy("mIndexLock")
  public volatile int index = 0;

  /**
   * 保护 index 的锁
   */
  public final Object mIndexLock = new Object();

  @Override
  @NonNull
  public List<PeerAddress> selectBatch(@NonNull String group, int max) {
    final List<PeerAddress> groupAddresses = store.get(group);

    if (groupAddresses == null) {
      return new ArrayList<>();
    }

    // 组无合理的 messageGroup
    // 最终的 biz 不需要做 null check
    final int size = groupAddresses.size();
    if (size < 1 || max < 1) {
      return new ArrayList<>();
    }

    if (size <= max) {
      // 有多少返回多少
      return new ArrayList<>(groupAddresses);
    } else {
      // 规则：将 index 在 groupAddresses 中按照 +1 的方式移动 `max` 次
      final int fromIndex;
      final int toIndex;
      // Reserving the window under the lock keeps concurrent callers from getting overlapping
      // starts. Example: size 5, index 3, max 2 takes positions 3 and 4 and leaves index at 0.
      synchronized (mIndexLock) {
        fromIndex = index;
        final int currentEndIndex = fromIndex + max;
        final int nextIndex = currentEndIndex % size;
        index = nextIndex < 0 ? 0 : nextIndex;
        toIndex = currentEndIndex;
      }

      // 跳过为 null 的地址
      final ArrayList<PeerAddress> result = new ArrayList<>();

      // Positions past the end wrap with i % size. Null entries are skipped, so the result can
      // hold fewer than max addresses.
      for (int i = fromIndex; i < toIndex; ++i) {
        final PeerAddress curr = groupAddresses.get(i % size);
        if (curr != null) {
          result.add(curr);
        }
      }

      return result;
    }
  }

  @Nullable
  @Override
  public PeerAddress get(@NonNull String group) {
    final List<PeerAddress> groupAddresses = store.get(group);
    if (groupAddresses == null || groupAddresses.size() < 1) {
      return null;
    }

    final int idx;
    synchronized (mIndexLock) {
      // index grows here without being reduced modulo size; only the returned position is taken
      // modulo the current group size.
      idx = index++ % groupAddresses.size();
    }

    return groupAddresses.get(idx);
  }

}
