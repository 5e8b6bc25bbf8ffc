package tcp.netty;

import s.a.c.d0;
import s.a.c.w;
import s.a.c.x;

/**
 * Adapts NettyBootstrapFactory encryption to x; the payload must be a byte array, otherwise the
 * cast throws.
 */
public final class EncryptHandler implements x {
  private final NettyBootstrapFactory codec;
  private final d0 keySupplier;

  public EncryptHandler(NettyBootstrapFactory codec, d0 collector) {
    this.codec = codec;
    this.keySupplier = collector;
  }

  @Override
  public x a(x other) {
    return w.a(this, other);
  }

  @Override
  public final Object apply(Object payload) {
    return codec.encrypt(keySupplier, (byte[]) payload);
  }

  @Override
  public x b(x other) {
    return w.b(this, other);
  }
}
