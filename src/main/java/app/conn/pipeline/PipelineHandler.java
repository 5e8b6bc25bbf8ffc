package app.conn.pipeline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.channel.AbstractChannel;

/**
 * 处理一般 Java 对象的管道处理器
 */
public interface PipelineHandler<I, O> {

    /**
     * 处理输入数据并返回输出
     * @param channel 当前 Channel
     * @param input 输入数据
     * @return 输出数据，返回 null 时管道停止后续处理
     */
    @Nullable
    O handle(@NonNull AbstractChannel<?> channel, @NonNull I input) throws Exception;
}
