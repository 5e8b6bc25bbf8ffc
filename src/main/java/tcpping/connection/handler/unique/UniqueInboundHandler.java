/*
 * Drops inbound packets whose header msg-id has already been seen in the shared MsgIdWindow, and
 * passes all other packets down the pipeline.
 */
package tcpping.connection.handler.unique;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import org.json.JSONObject;

import tcpping.connection.handler.UniqueHandler;
import tcp.protocol.ProtocolPacket;
import app.util.misc.LogHelper;

import java.util.Optional;

/**
 * 丢弃 msg-id 已出现过的入站消息
 */
public class UniqueInboundHandler extends SimpleChannelInboundHandler<ProtocolPacket> implements UniqueHandler {

  public static final String TAG = "TcpPingUniqueInboundHandler";

  public final MsgIdWindow window;

  public UniqueInboundHandler(MsgIdWindow window) {
    super();
    this.window = window;
  }

  @Override
  public void channelRead0(final ChannelHandlerContext ctx, final ProtocolPacket message) {
    // A duplicate is only logged and is not forwarded to later handlers.
    if (!isDuplicate(message)) {
      ctx.fireChannelRead(message);
    } else {
      LogHelper.warn(TAG, "\u6536\u5230\u91cd\u590d\u7684\u6d88\u606f\uff0cmsg: " + message);
    }
  }

  /**
   * A packet with an empty header, no msg-id key, or a header that fails to parse yields empty, so
   * it is never treated as a duplicate.
   */
  @VisibleForTesting
  public Optional<Long> extractMsgId(ProtocolPacket message) {
    try {
      final String headerInJson = message.headerInJson;
      if (TextUtils.isEmpty(headerInJson)) {
        return Optional.empty();
      } else {
        final JSONObject jsonHeader = new JSONObject(headerInJson);
        if (!jsonHeader.has("msg-id")) {
          return Optional.empty();
        } else {
          final long msgId = jsonHeader.getLong("msg-id");
          return Optional.of(msgId);
        }
      }
    } catch (Exception e) {
      LogHelper.errorWithThrowable(TAG, "获取 msgId failed", e);
      return Optional.empty();
    }
  }

  /**
   * markSeen both tests and records the id. Example with capacity 3 holding 9, 7 and 5: id 7 is a
   * duplicate, while id 10 is new and evicts 5, so a later 5 counts as new again.
   */
  public boolean isDuplicate(ProtocolPacket message) {
    final Optional<Long> msgIdOpt = extractMsgId(message);
    return msgIdOpt.isPresent() && window.markSeen(msgIdOpt.get());
  }
}
