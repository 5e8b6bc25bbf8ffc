/*
 * Builds QuicChannel instances, each given the pipeline and FrameDecoder config held at creation
 * time. @AutoService generates the ServiceLoader registration for AHChannelFactory.
 */
package app.conn.quic;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;

import app.channel.MessageChannel;
import app.conn.pipeline.HandlerPipeline;
import app.conn.address.PeerAddress;
import conn.frame.FrameDecoder;

import tech.fenmeria.comm.conn.channel.factory.AHChannelFactory;

@AutoService(AHChannelFactory.class)
public class QuicChannelFactory<T> implements AHChannelFactory<T> {

    public HandlerPipeline<byte[], ?> pipeline;
    public FrameDecoder config;

    /**
     * setDecoder and setConfig should be called first; a channel created without a pipeline drops
     * every outbound message. The channel keeps the references it was given, so a later setter
     * call on the factory does not change existing channels.
     */
    @NonNull
    @Override
    public MessageChannel<T> createChannel(@NonNull PeerAddress connectionAddress) {
        QuicChannel<T> quicChannel = new QuicChannel<>(connectionAddress);
        //noinspection unchecked
        quicChannel.setCodec((HandlerPipeline<byte[], T>) this.pipeline);
        quicChannel.setChannelInfo(this.config);
        return quicChannel;
    }

    @NonNull
    @Override
    public AHChannelFactory<T> setConfig(@NonNull FrameDecoder config) {
        this.config = config;
        return this;
    }

    @NonNull
    @Override
    public AHChannelFactory<T> setDecoder(@NonNull HandlerPipeline<byte[], T> pipeline) {
        this.pipeline = pipeline;
        return this;
    }

    @NonNull
    @Override
    public String getType() {
        // Matches QuicChannel.QUIC_TYPE.
        return "quic";
    }

    @NonNull
    @Override
    public AHChannelFactory<T> setWriteTimeout(long priority) {
        // The timeout setters ignore their value and only return this for chaining, matching
        // QuicChannel's no-op timeouts.
        return this;
    }

    @NonNull
    @Override
    public AHChannelFactory<T> setConnectTimeout(int mills) {
        return this;
    }

    @NonNull
    @Override
    public AHChannelFactory<T> setReadTimeout(long mills) {
        return this;
    }

}
