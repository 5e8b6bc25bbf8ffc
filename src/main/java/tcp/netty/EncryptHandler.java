package tcp.netty;

import java.util.function.Supplier;
import java.util.function.Function;

/**
 * Adapts NettyBootstrapFactory encryption to Function; the payload must be a byte array, otherwise the
 * cast throws.
 */
public final class EncryptHandler implements Function {
  private final NettyBootstrapFactory codec;
  private final Supplier keySupplier;

  public EncryptHandler(NettyBootstrapFactory codec, Supplier collector) {
    this.codec = codec;
    this.keySupplier = collector;
  }

  @Override
  public final Object apply(Object payload) {
    return codec.encrypt(keySupplier, (byte[]) payload);
  }
}
