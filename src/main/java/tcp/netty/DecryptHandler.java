package tcp.netty;

import java.util.function.Supplier;
import java.util.function.Function;

/**
 * Adapts NettyBootstrapFactory decryption to Function; the payload must be a byte array, otherwise the
 * cast throws.
 */
public final class DecryptHandler implements Function {

  private final NettyBootstrapFactory codec;

  private final Supplier keySupplier;

  public DecryptHandler(NettyBootstrapFactory codec, Supplier collector) {
    this.codec = codec;
    this.keySupplier = collector;
  }

  @Override
  public final Object apply(Object payload) {
    return codec.decrypt(keySupplier, (byte[]) payload);
  }
}
