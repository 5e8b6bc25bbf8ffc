/*
 * Last handler in each TCP pipeline, passing Netty events back to its TcpChannel: each decoded
 * frame is copied to a byte array for onBytesReceived, and the channel going inactive is reported
 * as a disconnect. An exception caught earlier is kept in lastError, so the inactive event can
 * report it as an error and give the disconnect reason 1000 with the exception text; without one
 * the disconnect carries 0 and "inactive". Non-null user events are passed on and stored with
 * setTag.
 */
package tech.fenmeria.comm.conn.tcp.pipeline.inbound;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import tech.fenmeria.comm.conn.tcp.TcpChannel;
import tech.fenmeria.comm.conn.tcp.pipeline.TcpPipelineHandler;

import app.log.IkLog;

/**
 * 监听消息流入事件
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TcpInboundHandler<T> extends SimpleChannelInboundHandler<ByteBuf>
        implements TcpPipelineHandler {

    public static final String TAG = "NettyInBoundHandler";

    public final TcpChannel<T> tcpChannel;

    public volatile Throwable lastError = null;

    public TcpInboundHandler(@NonNull TcpChannel<T> tcpChannel) {
        this.tcpChannel = tcpChannel;
    }

    @Override
    public void channelRead0(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf) {
        // Copied out because SimpleChannelInboundHandler releases the ByteBuf once this method
        // returns.
        byte[] array = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(array);

        tcpChannel.onBytesReceived(array);
    }

    /**
     * Channel激活
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // The connect is reported by TcpChannel's connect listener (reportConnected).
    }

    /**
     * Channel与Server断开
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);

        Throwable throwable = lastError;
        if (throwable != null) {
            tcpChannel.reportError(1000, throwable);
        }

        int reason = throwable == null ? 0 : 1000;
        String content = throwable == null ? "inactive" : throwable.toString();
        tcpChannel.reportDisconnect(reason, content);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        IkLog.logWarn(TAG, "netty exception: " + cause);
        lastError = cause;
        // super passes the exception on down the pipeline; lastError is reported only when the
        // channel later becomes inactive.
        super.exceptionCaught(ctx, cause);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);
        if (evt != null) {
            tcpChannel.setTag(evt);
        }
    }

}
