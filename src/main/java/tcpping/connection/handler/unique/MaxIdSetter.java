/*
 * Adapts appendMaxId to a Consumer, so Optional.ifPresent can write a window's largest id into one
 * packet's header.
 */
package tcpping.connection.handler.unique;

import java.util.function.Consumer;

import tcp.protocol.ProtocolPacket;

/**
 * 把收到的 max-id 写入消息头
 */
public final class MaxIdSetter implements Consumer {

  public final ProtocolPacket message;

  public MaxIdSetter(ProtocolPacket message) {
    this.message = message;
  }

  @Override
  public final void accept(Object o) {
    UniqueOutboundHandler.appendMaxId(message, (Long) o);
  }
}
