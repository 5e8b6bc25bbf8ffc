package tcpping.connection.handler.unique;

import androidx.annotation.VisibleForTesting;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import app.core.tcp.connection.util.Tasks;

import java.util.Optional;

/**
 * 维护最近出现过的消息ID的窗口
 * <p>
 * 消息ID按降序保存，超出容量时丢弃最小的ID
 */
public class MsgIdWindow {

  /**
   * 使用 set 避免内部重复的消息
   */
  @VisibleForTesting
  public final SortedSet<Long> recentIds = new TreeSet<>(Collections.<Long>reverseOrder());

  /**
   * 窗口的容量
   */
  public final int capacity;

  /**
   * 指定窗口容量大小
   *
   * @param capacity 窗口容量
   */
  public MsgIdWindow(int capacity) {
    // Capacity must be positive.
    final boolean ok = capacity > 0;
    Tasks.checkArgument(ok);
    this.capacity = capacity;
  }

  /**
   * @return 窗口里面最大的消息ID
   */
  public synchronized Optional<Long> getMaxId() {
    // The set is in descending order, so first() is the largest id.
    if (recentIds.isEmpty()) {
      return Optional.empty();
    } else {
      return Optional.of(recentIds.first());
    }
  }

  /**
   * 如果 id 已存在然后返回 true，反之则根据 capacity 存储 id 并更新内部状态然后返回 false
   *
   * @param id 消息ID
   * @return 消息是否重复
   */
  public synchronized boolean markSeen(long id) {
    if (recentIds.contains(id)) {
      return true;
    } else {
      recentIds.add(id);
      // On overflow the smallest id is evicted, which may be the one just added. With capacity 3
      // holding 9, 7, 5, marking 8 drops 5. Marking 5 again then returns false, because it is
      // added and dropped at once.
      if (recentIds.size() > capacity) {
        final Long id2 = recentIds.last();
        recentIds.remove(id2);
        return false;
      } else {
        return false;
      }
    }
  }

}
