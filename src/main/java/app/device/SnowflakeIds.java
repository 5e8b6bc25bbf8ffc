/*
 * Produces string ids of the form prefix:workerId:timestamp:sequence and parses them back. One
 * synchronized generator per prefix is kept in a shared static map; getInstance creates and
 * registers it, and release removes it. The parser splits on colons and checks the numeric fields,
 * so it accepts only strings with that layout.
 */
package app.device;

import androidx.annotation.RestrictTo;

import app.log.IkLog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SnowflakeIds {

  public static class SnowflakeIdGenerator {

    /**
     * 同一个业务前缀对应一个id生成器
     */
    @NonNull
    public final static HashMap<String, SnowflakeIdGenerator> instances = new HashMap<>();

    /**
     * 业务前缀
     */
    @NonNull
    public final String prefix;

    /**
     * Taken from a fresh Object's hash code, so it can be negative and is not coordinated between
     * generators.
     */
    public int workerId;

    public long sequence = 0L;

    public long lastTimestamp = 0L;

    /**
     * Lookup under the lock first, then check again inside it, so only one generator is
     * registered per prefix. Create generators only here, because the constructor rejects a prefix
     * that is already registered.
     */
    @NonNull
    public static SnowflakeIdGenerator getInstance(@NonNull String bizPrefix) {
      SnowflakeIdGenerator inner;
      synchronized (instances) {
        inner = instances.get(bizPrefix);
      }
      if (inner != null) {
        return inner;
      }
      /*导致性能消耗的操作*/
      synchronized (instances) {
        inner = instances.get(bizPrefix);
        if (inner != null) {
          return inner;
        }
        inner = new SnowflakeIdGenerator(bizPrefix);
        instances.put(bizPrefix, inner);
        return inner;
      }
    }

    public SnowflakeIdGenerator(@NonNull String bizPrefix) {
      if (bizPrefix.isEmpty()) {
        throw new IllegalArgumentException("不支持在id前缀为空");
      }
      if (bizPrefix.contains(":")) {
        throw new IllegalArgumentException("不支持在id前缀中使用冒号, 当前前缀:" + bizPrefix);
      }
      if (instances.containsKey(bizPrefix)) {
        throw new IllegalStateException("不支持多个相同bizPrefix的雪花id生成器同时工作");
      }
      this.prefix = bizPrefix;
      Object o = new Object();
      workerId = o.hashCode();
    }

    @NonNull
    public synchronized String nextId() {
      long currentTimestamp = System.currentTimeMillis();
      // 检测时钟回拨
      if (currentTimestamp - lastTimestamp < 0) {
        IkLog.logWarn("SnowFlakeIDGenerator", "发现时钟回拨现象");
      }
      // On overflow the sequence restarts and a new workerId is chosen, raised by one if it equals
      // the old value, so ids after the wrap differ from those before it.
      if (sequence == Long.MAX_VALUE) {
        sequence = 0;
        Object o = new Object();
        int newworkerId = o.hashCode();
        if (workerId == newworkerId) {
          newworkerId++;
        }
        workerId = newworkerId;
      }
      sequence++;
      lastTimestamp = currentTimestamp;
      // Example: prefix "pay", workerId 7, time 1000 and sequence 3 give "pay:7:1000:3".
      return prefix + ":" + workerId + ":" + currentTimestamp + ":" + sequence;
    }

    public void release() {
      synchronized (instances) {
        // Removes the entry only if this instance is still the one mapped, so releasing a stale
        // generator does not drop a newer one for the same prefix.
        if (instances.get(prefix) == this) {
          instances.remove(prefix);
        }
      }
    }

    @Override
    public void finalize() {
      release();
    }
  }

  /**
   * 负责解析雪花id
   */
  public static class SnowflakeIdParser {

    /**
     * 判断所给id是否符合格式
     *
     * @param id id
     * @return id符合格式则返回true, 否则返回false
     */
    public static boolean isValid(@NonNull String id) {
      String[] parsed = parse(id);
      if (parsed == null) return false;
      return true;
    }

    /**
     * 获取业务前缀
     *
     * @param id id
     * @return 如果能解析则返回业务前缀, 否则会拋出一个IllegalArgumentException
     */
    @NonNull
    public static String getPrefix(@NonNull String id) {
      String[] parsed = parse(id);
      if (parsed == null) {
        // throwInvalid always throws, so parsed is non-null past this check.
        throwInvalid(id, null);
      }
      String prefix = parsed[0];
      return prefix == null ? "" : prefix;
    }

    /**
     * 获取时间戳
     *
     * @param id id
     * @return 如果能解析则返回时间戳, 否则抛出IllegalArgumentException
     */
    public static long getTimestamp(@NonNull String id) {
      String[] parsed = parse(id);
      if (parsed == null) {
        throwInvalid(id, null);
      }
      return Long.parseLong(parsed[2]);
    }

    /**
     * 解析所给id
     *
     * @param id id
     * @return 如果可以解析, 则返回一个长度为4的数组, 否则返回 {@code null}
     */
    @Nullable
    public static String[] parse(@NonNull String id) {
      // id结构： 业务前缀:workerId:timestamp:sequence
      String[] fractions = id.split(":");
      // split drops trailing empty strings, so "a:1:2:" yields three parts and fails. A leading
      // empty prefix, as in ":1:2:3", still passes.
      if (fractions.length != 4) {
        return null;
      }
      for (String fraction : fractions) {
        if (fraction == null) {
          return null;
        }
      }
      // workerId must fit an int, and timestamp and sequence must fit a long; any parse failure
      // maps to null.
      try {
        Integer.parseInt(fractions[1]);
        Long.parseLong(fractions[2]);
        Long.parseLong(fractions[3]);
      } catch (Throwable tr) {
        return null;
      }
      return fractions;
    }

    /**
     * 拋出一个 {@link IllegalArgumentException}
     *
     * @param id id
     */
    public static void throwInvalid(@NonNull String id, @Nullable Throwable cause) {
      throw new IllegalArgumentException(String.format("无法解析无效的id: %s, 必须要使用 %s 生成的特定格式的雪花id",
          id,
          SnowflakeIdGenerator.class.getName()), cause);
    }
  }

}
