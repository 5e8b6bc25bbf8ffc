/*
 * Inbound Netty handler for decoded ProtocolPacket messages that reports channel activity to three
 * listener groups. Each read goes to the state dispatcher and then to the message listeners. Each
 * exception goes to the dispatcher and then to the exception listeners. Every event is also passed
 * further along the pipeline, so later handlers still receive it.
 */
package q.a.e0.f.i.listener;

import androidx.annotation.NonNull;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import tcp.protocol.ProtocolPacket;

/**
 * 长连接生命周期跟踪器 && 长连接回调事件分发器
 *
 * <P></P>
 */
public class ConnectionHandler extends SimpleChannelInboundHandler<ProtocolPacket> {

    public final ConnectStateDispatcher stateListeners;
    public final MessageListenerSet messageListeners;
    public final ExceptionListenerSet exceptionListeners;

    public ConnectionHandler(@NonNull ConnectStateDispatcher listeners,
                             @NonNull MessageListenerSet messageListeners,
                             @NonNull ExceptionListenerSet exceptionListeners) {
        this.stateListeners = listeners;
        this.messageListeners = messageListeners;
        this.exceptionListeners = exceptionListeners;
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, ProtocolPacket msg) {
        // State listeners always run before message listeners for the same packet.
        stateListeners.onChannelRead(msg);
        messageListeners.onMessage(msg);

        // Forwarding keeps later inbound handlers working; all listeners have already run by this
        // point.
        ctx.fireChannelRead(msg);
    }

    /**
     * 处于活跃状态
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // The event continues down the pipeline before the listeners are told, so later handlers
        // see it first; the inactive, exception and user event methods below follow the same
        // order.
        super.channelActive(ctx);

        stateListeners.onChannelActive();
    }

    /**
     * 处于不活跃状态
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);

        stateListeners.onChannelInactive();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // The inherited exceptionCaught forwards the error to the next handler before either
        // listener group runs.
        super.exceptionCaught(ctx, cause);

        stateListeners.onExceptionCaught(cause);
        exceptionListeners.onException(cause);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);

        stateListeners.onUserEvent(evt);
    }
}
