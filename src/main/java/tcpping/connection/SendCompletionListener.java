/*
 * Carries the context of one outbound write, so that when Netty completes the write future the
 * connection can time it from startTime and report the result to the sender's callback.
 */
package tcpping.connection;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.concurrent.Future;

import tcp.protocol.ProtocolPacket;
import q.a.e0.f.h.factory.ConnectCallback;

public final class SendCompletionListener implements ChannelFutureListener {

  public final TcpPingConnection connection;

  /**
   * Taken just before writeAndFlush; onSendComplete subtracts it from the completion time to get
   * the cost.
   */
  public final long startTime;
  public final ProtocolPacket message;
  public final ConnectCallback callback;

  public SendCompletionListener(TcpPingConnection connection, long startTime, ProtocolPacket message, ConnectCallback callback) {
    this.connection = connection;
    this.startTime = startTime;
    this.message = message;
    this.callback = callback;
  }

  @Override
  public final void operationComplete(ChannelFuture future) throws Exception {
    connection.onSendComplete(startTime, message, callback, (ChannelFuture) future);
  }
}
