package app.subscribe;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.conn.session.ConnectionManager;
import app.conn.session.SessionCallback;

/**
 * 订阅的顶层抽象
 */
public abstract class SubscribeBase {

    /**
     * 订阅名称
     */
    public final String subscribeId;

    /**
     * 构造一个订阅
     *
     * @param name 订阅名称
     */
    public SubscribeBase(@NonNull String name) {
        // CompositeSubscriber compares this name with a result event's subscribeID and passes it
        // to its channel and HTTP subscribers.
        this.subscribeId = name;
    }

    /**
     * 订阅
     *
     * @param manager  连接管理器
     * @param callback 回调
     */
    public abstract void subscribe(@NonNull ConnectionManager manager,
                                   @Nullable SessionCallback callback);

    /**
     * 取消订阅
     *
     * @param callback 回调
     */
    public abstract void unsubscribe(@Nullable SessionCallback callback);

}
