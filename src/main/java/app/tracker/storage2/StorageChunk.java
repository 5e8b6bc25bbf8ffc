package app.tracker.storage2;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.device.SnowflakeIds;
import app.tracker.model.LogRecord;

/**
 * Base for a named set of JSON log records. Keys come from keyGen, and the storage subclasses keep
 * only keys whose parsed prefix equals name.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class StorageChunk {

    @NonNull
    public final SnowflakeIds.SnowflakeIdGenerator keyGen;
    @NonNull
    public final String name;
    @Nullable
    public final StorageChunk parent;

    public StorageChunk(@NonNull String name, @Nullable StorageChunk parent) {
        this.name = name;
        this.parent = parent;
        // Forks and slices keep this name, so they also draw keys from getInstance with the same
        // name.
        this.keyGen = SnowflakeIds.SnowflakeIdGenerator.getInstance(name);
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Nullable
    public StorageChunk getParent() {
        return parent;
    }

    /**
     * 批量存入数据
     * <p>方法会同步执行直至结束</p>
     *
     * @param recordList 待入库的数据列表
     */
    public abstract void addAll(@NonNull LogRecord[] recordList);

    /**
     * <p>方法会同步执行直至结束</p>
     *
     * @param content 入库的内容（json）
     * @return 是否存入成功
     */
    public abstract boolean addRaw(@NonNull String content);

    /**
     * <p>方法会同步执行直至结束</p>
     *
     * @param recorded 入库的记录
     * @return 是否存入成功
     */
    public abstract boolean add(@NonNull LogRecord recorded);


    /**
     * <p>方法会同步执行直至结束</p>
     */
    public abstract void clear();

    /**
     * 尺寸
     * <p>方法会同步执行直至结束</p>
     *
     * @return 尺寸
     */
    public abstract int size();

    /**
     * 查询所有的key
     * <p>方法会同步执行直至结束</p>
     *
     * @return key列表，不会为null
     */
    @NonNull
    public abstract List<String> keys();

    /**
     * 查询所有值
     *
     * @return value列表
     */
    @NonNull
    public abstract ArrayList<String> values();

    /**
     * Returns the stored JSON for key, or null when there is none. get() parses this value.
     */
    @Nullable
    public abstract String getJson(@NonNull String key);

    /**
     * This is the object other chunks lock on. MmkvStorageChunk.merge synchronizes on
     * source.unwrap() while it copies and clears source.
     */
    @NonNull
    public Object unwrap() {return this;}

    /**
     * 从cache中获取信息记录数据
     * <p>方法会同步执行直至结束</p>
     * <p>
     * key可通过keys函数查询;
     * 不同实现类有对key做约定
     * </p>
     *
     * @param key 数据的key
     * @return 已解析的数据对象
     */
    @Nullable
    public abstract LogRecord get(@NonNull String key);

    /**
     * 合并指定的Chunk数据
     * <p>调用完成后source的Chunk数据将被清空</p>
     *
     * @param source 待合并的数据源
     * @see #slice(int, int)
     */
    public abstract void merge(@NonNull StorageChunk source);

    /**
     * 分流
     * <p>自己作为父，创建一个子目的StorageChunk</p>
     *
     * @return 分流一个子节点
     */
    @NonNull
    public abstract StorageChunk fork();

    /**
     * 返回视图，并从当前Chunk中删除索引从 {@code fromIndex-toIndex} (闭区间) 的数据，
     *
     * @param fromIndex 起始索引，不能小于0
     * @param toIndex   结束索引，不能大于size()-1
     * @return 拆分出来的视图
     * @see #merge(StorageChunk)
     */
    @NonNull
    public abstract StorageChunk slice(int fromIndex, int toIndex);

}
