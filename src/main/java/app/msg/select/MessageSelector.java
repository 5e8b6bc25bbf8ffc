package app.msg.select;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.conn.address.PeerAddress;

/**
 * selectBatch never returns null, so callers need no null check even for an unknown group.
 */
public interface MessageSelector {

    /**
     * 选择一组 message-dispatch 组的地址
     *
     * @param group 组名，由接入方自己定义
     * @param max 获取的最大数量，最多返回 用户指定的这么多
     * @return 返回的集合是一个浅拷贝，调用方可以自由修改此集合来满足自己的需求
     */
    @NonNull
    List<PeerAddress> selectBatch(@NonNull String group, int max);

    /**
     * 选择一个 message-dispatch 组的地址
     *
     * @param key message-dispatch 组名，由接入方自己定义
     * @return 地址或者 null {@code address == null}
     */
    @Nullable
    PeerAddress get(@NonNull String key);

}
