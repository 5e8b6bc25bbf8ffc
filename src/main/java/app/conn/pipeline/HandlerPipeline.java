package app.conn.pipeline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.channel.AbstractChannel;
import app.log.IkLog;

/**
 * 类似于 Netty 的 Channel Pipeline，管理入站和出站处理器。
 * 处理器作用于一般的 Java 对象 (I.. O)。
 */
public class HandlerPipeline<I, O> {

    public static final String TAG = "InKeChannelPipeline";

    /**
     * Handlers run in the order they were added.
     */
    public final List<PipelineHandler<Object, Object>> inboundHandlers = new ArrayList<>();
    public final List<PipelineHandler<Object, Object>> outboundHandlers = new ArrayList<>();

    /**
     * 添加入站处理器 (Inbound)
     * @param handler 处理器
     * @return 当前链实例
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public HandlerPipeline<I, O> addInbound(@NonNull PipelineHandler<?, ?> handler) {
        // The cast only drops the generic types; a handler given a value of the wrong type throws
        // ClassCastException when it runs, which the process methods catch and turn into null.
        inboundHandlers.add((PipelineHandler<Object, Object>) handler);
        return this;
    }

    /**
     * 添加出站处理器 (Outbound)
     * @param handler 处理器
     * @return 当前链实例
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public HandlerPipeline<I, O> addOutbound(@NonNull PipelineHandler<?, ?> handler) {
        outboundHandlers.add((PipelineHandler<Object, Object>) handler);
        return this;
    }

    /**
     * 执行入站处理链
     * @param channel 当前 Channel
     * @param input 输入数据
     * @return 处理后的结果
     * @noinspection unchecked
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public O processInbound(@NonNull AbstractChannel<?> channel, @NonNull I input) {
        Object current = input;
        try {
            for (PipelineHandler<Object, Object> handler : inboundHandlers) {
                // A null entry is skipped rather than ending the chain.
                if (handler == null) {
                    continue;
                }
                current = handler.handle(channel, current);
                // Example: if the second of three handlers returns null, the third never runs and
                // the caller gets null, the same result an exception gives.
                if (current == null) {
                    return null;
                }
            }
        } catch (Exception e) {
            IkLog.logError(TAG, "handle inbound data error: " + e);
            return null;
        }
        // This cast is unchecked, so a result of the wrong type surfaces as ClassCastException
        // only where the caller uses it, outside the catch.
        return (O) current;
    }

    /**
     * 执行出站处理链
     * @param channel 当前 Channel
     * @param output 输出数据
     * @return 处理后的结果
     * @noinspection unchecked
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public I processOutbound(@NonNull AbstractChannel<?> channel, @NonNull O output) {
        // Mirrors processInbound over outboundHandlers.
        Object current = output;
        try {
            for (PipelineHandler<Object, Object> handler : outboundHandlers) {
                if (handler == null) {
                    continue;
                }
                current = handler.handle(channel, current);
                if (current == null) {
                    return null;
                }
            }
        } catch (Exception e) {
            IkLog.logError(TAG, "handle outbound data error: " + e);
            return null;
        }
        return (I) current;
    }
}
