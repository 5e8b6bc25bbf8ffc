/*
 * Static helpers for tearing down Netty channels and describing failed futures. closeChannel first
 * strips the package's own handlers, so no further events reach the TcpChannel and a channel
 * closed this way produces no disconnect report. It then requests disconnect and close, logging
 * each result asynchronously; a synchronous exception from either step is logged without skipping
 * the other.
 */
package tech.fenmeria.comm.conn.tcp.util;

import androidx.annotation.NonNull;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelPipeline;
import io.netty.util.concurrent.Future;

import java.util.List;

import tech.fenmeria.comm.conn.tcp.pipeline.TcpPipelineHandler;

import app.util.misc.LogHelper;

public class ChannelUtils {

    /**
     * 移除Inbound Handler
     */
    public static void removeInboundHandlers(ChannelPipeline pipeline) {
        if (pipeline == null) {
            return;
        }
        // names() returns a separate list, so removing handlers inside the loop does not disturb
        // the iteration.
        List<String> names = pipeline.names();
        // 移除所有实现TcpPipelineHandler的Handler
        for (String name : names) {
            ChannelHandler handler = pipeline.get(name);
            if (handler instanceof TcpPipelineHandler) {
                pipeline.remove(name);
            }
        }
    }

    /**
     * 移除Handler后断开并关闭channel
     */
    public static void closeChannel(@NonNull Channel channel,
                                      @NonNull String tag) {
        ChannelPipeline pipeline = channel.pipeline();
        removeInboundHandlers(pipeline);
        // disconnect channel
        try {
            io.netty.channel.Channel nettyChannel = channel;
            nettyChannel.disconnect().addListener(future -> {
                LogHelper.debug(tag, "disconnect future finish: " + future.isSuccess());
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.errorWithThrowable(tag, "disconnect channel", e);
        }
        try {
            channel.close().addListener(future -> {
                LogHelper.debug(tag, "close future finish: " + future.isSuccess());
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.errorWithThrowable(tag, "close channel", e);
        }
    }

    /**
     * 返回连接失败原因
     */
    public static String getFailureReason(Future<?> future) {
        // Success returns a placeholder; a failure's cause may carry no message, in which case
        // getMessage returns null to the caller.
        if (future.isSuccess()) {
            return "success, impossible";
        } else {
            if (future.isCancelled()) {
                return "cancelled";
            }
            Throwable cause = future.cause();
            if (cause != null) {
                return cause.getMessage();
            }
            return "unknown fail";
        }
    }

}
