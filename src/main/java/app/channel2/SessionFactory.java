package app.channel2;

import androidx.annotation.NonNull;

import app.config6.SdkConfig;
import app.channel.MessageChannel;
import app.conn.transform.TransformChain;
import app.conn.pipeline.HandlerPipeline;
import app.conn.address.PeerAddress;
import conn.crypto.Rc4Codec;
import conn.frame.LengthFieldFrameDecoder;
import conn.frame.Packet;
import app.codec.unsigned.UInt64;
import sdk.net.link.core.impl.channel.ConnChannel;
import decrypt.codec.BytesDecodeInterceptor;
import decrypt.codec.DecryptInterceptor;
import decrypt.codec.ProtocolDecodeInterceptor;
import unzip.codec.ProtocolEncodeInterceptor;
import unzip.codec.UnzipInterceptor;
import sdk.core.comm.conn.impl.link.flow.interceptor.inbound.InboundSessionInterceptor;
import uid.interceptor.UidOutboundInterceptor;
import xid.interceptor.XidOutboundInterceptor;
import sdk.net.link.core.impl.channel.message.factory.MessageFactory;

import java.util.function.Supplier;

import tech.fenmeria.comm.conn.channel.factory.AHChannelFactory;
import tech.fenmeria.comm.conn.core.uint.UInt16;

/**
 * Channel factory
 * <p>
 * 对传入的 {@link AHChannelFactory} 的包装类。
 * 该类会给由 {@link AHChannelFactory} 创建的 {@link ConnChannel} 添加处理管道，然后返回。
 */
public class SessionFactory {

    public final AHChannelFactory<Packet> channelFactory;

    /**
     * 构建 {@link SessionFactory}
     *
     * @param channelFactory the {@link AHChannelFactory} instance
     */
    public SessionFactory(@NonNull AHChannelFactory<Packet> channelFactory) {
        this.channelFactory = channelFactory;
    }

    /**
     * 构建 {@link ConnChannel} 的处理链
     *
     * @param session the {@link ConnChannel} to register for processing
     * @return the transform chain
     */
    @NonNull
    private TransformChain<Packet> buildHandlers(@NonNull ConnChannel session) {
        return new TransformChain<Packet>()
                .addInbound(new InboundSessionInterceptor(session))
                .addOutbound(new XidOutboundInterceptor())
                .addOutbound(new UidOutboundInterceptor(session::getRemoteId));
    }

    @NonNull
    private HandlerPipeline<byte[], Packet> buildCodecChain(@NonNull Supplier<Rc4Codec> session) {
        return new HandlerPipeline<byte[], Packet>()
                // 解码管道
                .addInbound(new BytesDecodeInterceptor())
                .addInbound(new DecryptInterceptor(session))
                .addInbound(new ProtocolDecodeInterceptor())
                // 编码管道
                .addOutbound(new UnzipInterceptor(session))
                .addOutbound(new ProtocolEncodeInterceptor());
    }

    /**
     * 设置 {@link AHChannelFactory} 的配置参数
     *
     * @param config 配置
     * @return 更新配置后的 {@link AHChannelFactory}
     */
    @NonNull
    private AHChannelFactory<Packet> configureFactory(@NonNull AHChannelFactory<Packet> factory, @NonNull SdkConfig config) {
        return factory.setConfig(new LengthFieldFrameDecoder())
                .setConnectTimeout(config.heartbeatMs)
                .setWriteTimeout(config.connectTimeout)
                .setReadTimeout(config.readTimeout);
    }

    /**
     * 创建 {@link ConnChannel}
     *
     * @param config 当前配置项
     * @param address The server address info.
     * @param remoteId The server host id.
     * @param channelIndex The index of the channel.
     * @return the new instance of {@link ConnChannel}
     */
    @NonNull
    public ConnChannel createSession(@NonNull SdkConfig config, @NonNull PeerAddress address, @NonNull UInt64 remoteId,
                                     @NonNull UInt16 channelIndex, @NonNull MessageFactory.Options recoverSession) {
        final MessageChannel<Packet> channel = configureFactory(channelFactory, config).createChannel(address);
        final ConnChannel session = new ConnChannel(channel, channelIndex, remoteId, config.sessionInfo, recoverSession);
        session.setCodec(buildCodecChain(session::getSession));
        session.setConverter(buildHandlers(session));
        return session;
    }

    /**
     * 获取当前连接的创建方式
     *
     * @return the current connection type
     */
    @NonNull
    public String getType() {
        return this.channelFactory.getType();
    }
}
