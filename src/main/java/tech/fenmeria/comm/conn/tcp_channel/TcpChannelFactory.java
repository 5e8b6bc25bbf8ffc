/*
 * Builds Netty TCP client channels. The setters record timeouts, a frame config and a decoder
 * pipeline on the factory, and each createChannel call makes a fresh Bootstrap on a shared event
 * loop and copies those settings into a new TcpChannel. AutoService registers the class as an
 * AHChannelFactory provider, and getType reports "tcp" for it. Settings must be made before
 * createChannel, because channels already created keep the timeout values they were given.
 */
package tech.fenmeria.comm.conn.tcp_channel;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import app.channel.AbstractChannel;
import app.conn.pipeline.HandlerPipeline;
import app.conn.address.PeerAddress;
import conn.frame.FrameDecoder;
import tech.fenmeria.comm.conn.tcp.TcpChannel;
import tech.fenmeria.comm.conn.channel.factory.AHChannelFactory;

@AutoService(AHChannelFactory.class)
public final class TcpChannelFactory<T> implements AHChannelFactory<T> {

    /**
     * This group is static and has one thread, so every channel from every instance of this
     * factory shares one I/O thread.
     */
    public static final NioEventLoopGroup workerGroup = new NioEventLoopGroup(1);

    /**
     * Defaults are in milliseconds: 10 s read, 10 s write and 15 s connect, used unless the
     * setters change them.
     */
    public long readTimeout = 10_000;

    public long writeTimeout = 10_000;

    public int connectTimeoutMillis = 15_000;

    /**
     * Stays null until setConfig is called, and is handed to each channel as it is.
     */
    public FrameDecoder config;

    /**
     * Stored without its type argument. createChannel casts it back to T, which holds because
     * setDecoder only accepts HandlerPipeline<byte[], T>.
     */
    public HandlerPipeline<byte[], ?> decoder;

    /**
     * Each call builds a new Bootstrap with keep-alive on and Nagle's algorithm off (TCP_NODELAY),
     * so small frames go out at once, and connection attempts are bounded by connectTimeoutMillis.
     */
    @NonNull
    @Override
    public AbstractChannel<T> createChannel(@NonNull PeerAddress address) {
        // 实例化客户端 bootstrap nio
        Bootstrap bootstrap = new Bootstrap()
                .group(workerGroup)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, connectTimeoutMillis)
                .channel(NioSocketChannel.class);

        TcpChannel<T> channel = new TcpChannel<>(bootstrap, address);
        channel.setChannelInfo(config);
        channel.readTimeout = readTimeout;
        channel.setWriteTimeout(writeTimeout);
        // If setDecoder was never called, the channel receives null here.
        channel.setCodec((HandlerPipeline<byte[], T>) decoder);
        return channel;
    }

    @NonNull
    @Override
    public TcpChannelFactory<T> setConnectTimeout(int timeout) {
        connectTimeoutMillis = timeout;
        return this;
    }

    @NonNull
    @Override
    public TcpChannelFactory<T> setConfig(@NonNull FrameDecoder config) {
        this.config = config;
        return this;
    }

    @NonNull
    @Override
    public TcpChannelFactory<T> setDecoder(@NonNull HandlerPipeline<byte[], T> decoder) {
        this.decoder = decoder;
        return this;
    }

    @NonNull
    @Override
    public TcpChannelFactory<T> setWriteTimeout(long timeout) {
        writeTimeout = timeout;
        return this;
    }

    @NonNull
    @Override
    public TcpChannelFactory<T> setReadTimeout(long timeout) {
        readTimeout = timeout;
        return this;
    }

    @NonNull
    @Override
    public String getType() {
        return "tcp";
    }

}
