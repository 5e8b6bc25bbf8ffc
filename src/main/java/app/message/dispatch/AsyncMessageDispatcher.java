/*
 * Receives packets, moves their handling onto an executor taken lazily from the configuration, and
 * passes each parsed JSON body to every registered MessageHandler. onRequest hands the packet to
 * handleMessage on a pool thread. handleMessage calls CommonUtils.dispatchJson with a
 * DispatchListener, whose accept calls the static dispatch, which walks the handler list.
 */
package app.message.dispatch;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import app.config6.ConfigurationManager;
import app.util.misc.CommonUtils;
import conn.frame.Packet;

/**
 * 异步消息分发器
 */
public class AsyncMessageDispatcher implements app.cache.events.DispatchListener {


    /**
     * 消息处理器列表
     */
    public final List<MessageHandler> handlers =
            new CopyOnWriteArrayList<>();

    /**
     * 处理消息的线程池，首次使用时从配置中获取
     */
    public ExecutorService executor;



    private void notifyHandlers(JSONObject json) {
        // Iterates a snapshot of the copy-on-write list, so handlers added or removed during
        // delivery do not disturb this pass.
        for (MessageHandler handler : handlers) {
            handler.onMessage(json);
        }
    }


    @NonNull
    private ExecutorService getExecutor() {
        // The executor is fetched once and cached in the field for later packets.
        ExecutorService e = executor;
        if (e == null) {
            e = ConfigurationManager.getConfig().getExecutor();
            executor = e;
        }
        return e;
    }


    @Override
    public void onRequest(@NonNull final Packet packet) {
        // 在线程池中处理数据包，不占用调用线程
        getExecutor().submit(
                () -> handleMessage(packet)
        );
    }


    /**
     * 添加消息监听器
     * @see MessageHandler 消息处理器
     * */
    public void addHandler(@NonNull MessageHandler handler) {
        handlers.add(handler);
    }


    /**
     * 解析 Packet 数据包，并依次回调已添加的消息监听器
     *
     * @see MessageHandler#onMessage(JSONObject)
     */
    public final void handleMessage(@NonNull Packet packet) {
        CommonUtils.dispatchJson(packet.getBodyJson(), new DispatchListener(this));
    }


    /**
     * 删除消息监听器
     * @see MessageHandler 消息处理器
     * */
    public void removeHandler(@NonNull MessageHandler handler) {
        // Removes by identity; each pass over the snapshot removes one occurrence, so a handler
        // added twice is removed twice.
        for (MessageHandler h : handlers) {
            if (h == handler) {
                handlers.remove(h);
            }
        }
    }

    public static void dispatch(AsyncMessageDispatcher dispatcher, JSONObject json) {
        dispatcher.notifyHandlers(json);
    }
}
