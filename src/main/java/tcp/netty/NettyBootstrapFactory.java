/*
 * Builds a Netty client Bootstrap whose per-channel pipeline frames, encrypts and decrypts, runs
 * unique-message handlers and applies read and write timeouts, and exposes the encrypt and decrypt
 * steps that the EncryptHandler and DecryptHandler adapters call back into. createBootstrap
 * installs a ChannelInitializer that calls addHandlers for each new channel. Every pipeline built
 * by one factory shares the same MsgIdWindow, and the Rc4Codec key is read from a Supplier on each
 * packet, with bytes passing through unchanged while it returns null.
 */
package tcp.netty;

import androidx.annotation.NonNull;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import java.util.concurrent.TimeUnit;

import app.sdk.tcpping.conn.codec.decoder.DecryptingDecoder;
import app.sdk.tcpping.conn.codec.decoder.PacketFrameDecoder;
import q.a.e0.f.f.codec.PacketEncoder;
import app.sdk.tcpping.conn.codec.handler.body.MessageBodyDecoder;
import tcpping.connection.handler.unique.MsgIdWindow;
import tcpping.connection.handler.unique.UniqueInboundHandler;
import tcpping.connection.handler.unique.UniqueOutboundHandler;
import q.a.e0.f.g.config.ConnectionConfig;
import q.a.e0.f.i.listener.ConnectStateDispatcher;
import q.a.e0.f.i.listener.ConnectionHandler;
import q.a.e0.f.i.listener.ExceptionListenerSet;
import q.a.e0.f.i.listener.MessageListenerSet;
import conn.crypto.Rc4Codec;

import java.util.function.Supplier;

public class NettyBootstrapFactory {
  /**
   * Window of 2000 shared by the inbound and outbound unique handlers and by every channel this
   * factory configures, since it lives on the factory and not on a pipeline.
   */
  private final MsgIdWindow uniqueFilter = new MsgIdWindow(2000);

  /**
   * The key is fetched per call rather than captured, so packets handled before a key exists stay
   * plain and later ones use whatever codec the supplier returns then; encryptWith below works the
   * same way.
   */
  private byte[] decryptWith(byte[] data, @NonNull Supplier<Rc4Codec> keySupplier) {
    Rc4Codec sessionKey = keySupplier.get();
    return sessionKey == null ? data : sessionKey.decrypt(data);
  }

  private byte[] encryptWith(byte[] data, @NonNull Supplier<Rc4Codec> keySupplier) {
    Rc4Codec sessionKey = keySupplier.get();
    return sessionKey == null ? data : sessionKey.encrypt(data);
  }

  /**
   * Netty passes writes from the last-added handler toward the first and reads from the first
   * toward the last, so the handlers marked -> are met by writes in order 5 to 8 and those marked
   * <- by reads in order 4 to 0.
   */
  private void addHandlers(
    ChannelPipeline pipeline,
    @NonNull ConnectionConfig config,
    @NonNull ConnectStateDispatcher stats,
    @NonNull MessageListenerSet listeners,
    @NonNull ExceptionListenerSet exceptionListeners,
    @NonNull Supplier<Rc4Codec> keySupplier
  ) {

    // -> 8. send timeout check
    pipeline.addLast("inke-write-timeout",
      new WriteTimeoutHandler(5L, TimeUnit.SECONDS));

    // -> 7. encode
    pipeline.addLast("inke-Encoder",
      new PacketEncoder());

    // -> 6. reliable msg util
    pipeline.addLast("reliable-support",
      new UniqueOutboundHandler(uniqueFilter));

    // -> 5. encrypt
    pipeline.addLast("inke-encrypt",
      new q.a.e0.f.f.codec.EncryptHandler(new EncryptHandler(this, keySupplier)));

    // <- 4. decode - frame
    pipeline.addLast("inke-Decoder",
      new PacketFrameDecoder(false));

    // <- 3. decode - body
    pipeline.addLast("inke-decode-body",
      new MessageBodyDecoder());

    // <- 2. decrypt
    pipeline.addLast("inke-decrypt",
      new DecryptingDecoder(new DecryptHandler(this, keySupplier)));

    // <- 1. unique filter
    pipeline.addLast("unique-msg",
      new UniqueInboundHandler(uniqueFilter));

    // <- 0. receive carrier
    pipeline.addLast("inke-watch-conn-state",
      new ConnectionHandler(stats, listeners, exceptionListeners));

    // read timeout(heartbeat)
    pipeline.addLast("inke-read-timeout",
      new ReadTimeoutHandler(config.getHeartbeatInterval(), TimeUnit.SECONDS));
  }

  /**
   * Entry points for the EncryptHandler and DecryptHandler adapters; the raw Supplier is used as a
   * Supplier<Rc4Codec>, so it must yield an Rc4Codec or null.
   */
  public byte[] encrypt(Supplier keySupplier, byte[] bytes) {
    return encryptWith(bytes, keySupplier);
  }

  public byte[] decrypt(Supplier keySupplier, byte[] bytes) {
    return decryptWith(bytes, keySupplier);
  }
  /**
   * Configure client network
   * prepare pipeline
   */
  @NonNull
  public Bootstrap createBootstrap(
    @NonNull ConnectionConfig config,
    @NonNull ConnectStateDispatcher stats,
    @NonNull MessageListenerSet listeners,
    @NonNull ExceptionListenerSet exceptionListeners,
    @NonNull Supplier<Rc4Codec> keySupplier
  ) {
    final Bootstrap bootstrap = new Bootstrap();
    // Each call creates its own single-thread NioEventLoopGroup, so I/O for channels from this
    // bootstrap runs on one thread.
    bootstrap.group(new NioEventLoopGroup(1));
    bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
    // TCP_NODELAY turns off Nagle's algorithm so small packets go out without waiting to coalesce;
    // SO_KEEPALIVE enables TCP keep-alive probes.
    bootstrap.option(ChannelOption.TCP_NODELAY, true);
    // Only the connect timeout comes from the config in milliseconds; the write timeout is a fixed
    // five seconds and the read timeout is the heartbeat interval in seconds.
    bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, config.getConnectTimeout());
    bootstrap.channel(NioSocketChannel.class);
    bootstrap.handler(new ChannelInitializer<SocketChannel>() {
      @Override
      public void initChannel(SocketChannel socketChannel) {
        ChannelPipeline pipeline = socketChannel.pipeline();
        addHandlers(pipeline,config, stats, listeners, exceptionListeners, keySupplier);
      }
    });
    return bootstrap;
  }
}
