/*
 * Stamps each outgoing packet's JSON header with the largest msg-id seen in the shared window and
 * with an incrementing xid, then writes the packet on. Other outbound objects pass through
 * unchanged.
 */
package tcpping.connection.handler.unique;

import android.text.TextUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import tcpping.connection.handler.UniqueHandler;
import tcp.protocol.ProtocolPacket;
import app.util.misc.LogHelper;

public class UniqueOutboundHandler extends ChannelOutboundHandlerAdapter implements UniqueHandler {

  public static final String TAG = "TcpPingUniqueOutboundHandler";

  /**
   * Static, so every handler instance draws from one sequence; the values start at 1.
   */
  public static AtomicInteger xidCounter = new AtomicInteger(0);

  public final MsgIdWindow window;

  public UniqueOutboundHandler(MsgIdWindow window) {
    super();
    this.window = window;
  }

  /**
   * 把 maxId 写入消息头的 max-id 字段
   */
  public static void appendMaxId(ProtocolPacket message, Long maxId) {
    // Any parse or put failure is logged and leaves the header as it was, so sending continues
    // without max-id.
    try {
      JSONObject jsonHeader;
      final String headerInJson = message.headerInJson;
      if (TextUtils.isEmpty(headerInJson)) {
        jsonHeader = new JSONObject();
      } else {
        jsonHeader = new JSONObject(headerInJson);
      }
      jsonHeader.put("max-id", maxId);
      message.headerInJson = jsonHeader.toString();
    } catch (Exception e) {
      LogHelper.errorWithThrowable(TAG, "\u6dfb\u52a0max-id\u53d1\u751f\u5f02\u5e38", e);
    }
  }

  /**
   * 窗口不为空时为消息添加 max-id
   *
   * @param message 消息
   */
  public void assignMaxId(ProtocolPacket message) {
    // Nothing is added while the window is still empty.
    window.getMaxId().ifPresent(new MaxIdSetter(message));
  }

  /**
   * 为消息头添加自增的 xid，溢出后从 1 重新开始
   */
  public void assignXid(ProtocolPacket message) {
    try {
      JSONObject jsonHeader;
      final String headerInJson = message.headerInJson;
      if (TextUtils.isEmpty(headerInJson)) {
        jsonHeader = new JSONObject();
      } else {
        jsonHeader = new JSONObject(headerInJson);
      }
      int xid = xidCounter.incrementAndGet();
      // incrementAndGet wraps from Integer.MAX_VALUE to a negative value; the counter is then
      // reset, so the next xid is 1 again.
      if (xid < 0) {
        xidCounter.getAndSet(0);
        xid = xidCounter.incrementAndGet();
      }
      jsonHeader.put("xid", xid);
      message.headerInJson = jsonHeader.toString();
    } catch (Exception e) {
      LogHelper.errorWithThrowable(TAG, "\u6dfb\u52a0xid\u53d1\u751f\u5f02\u5e38", e);
    }
  }

  @Override
  public void write(final ChannelHandlerContext ctx, final Object msg, final ChannelPromise promise) throws Exception {
    // max-id is written before xid, and each step re-reads the header string left by the previous
    // step.
    if (msg instanceof ProtocolPacket) {
      final ProtocolPacket message = (ProtocolPacket) msg;
      assignMaxId(message);
      assignXid(message);
    }
    super.write(ctx, msg, promise);
  }
}
