package tcpping.connection.handler.unique;

import s.a.c.u;
import s.a.c.v;

import tcp.protocol.ProtocolPacket;

/**
 * 把收到的 max-id 写入消息头
 */
public final class MaxIdSetter implements v {

  public final ProtocolPacket message;

  public MaxIdSetter(ProtocolPacket message) {
    this.message = message;
  }

  @Override
  public v a(v after) {
    return u.a(this, after);
  }

  /**
   * Expects a Long, since any other value fails the cast. Writes the value as max-id into the
   * header of the held message.
   */
  @Override
  public final void accept(Object o) {
    UniqueOutboundHandler.appendMaxId(message, (Long) o);
  }
}
