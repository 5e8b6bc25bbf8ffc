package app.msg.select;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.conn.address.PeerAddress;

/**
 * message-dispatch 存储器
 */

public interface MessageGroupStore {
    /**
     * 获取地址信息
     *
     * @param group 组名
     * @return address的信息
     */
    @Nullable
    List<PeerAddress> get(@NonNull String group);

    /**
     * 存储是否为空
     */
    boolean isEmpty();


}
