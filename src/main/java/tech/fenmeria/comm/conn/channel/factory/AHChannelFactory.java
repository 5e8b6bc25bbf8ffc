package tech.fenmeria.comm.conn.channel.factory;

import androidx.annotation.NonNull;

import app.channel.MessageChannel;
import app.conn.pipeline.HandlerPipeline;
import app.conn.address.PeerAddress;
import conn.frame.FrameDecoder;

/**
 * Factory interface to create a channel
 *
 */
public interface AHChannelFactory <T>{

    /**
     * Create a channel for the given address
     * @param address
     * @return the created channel
     */
    @NonNull
    MessageChannel<T> createChannel(@NonNull PeerAddress address);

    /**
     * Set the decoder for the connection.
     * @return this
     */
    @NonNull
    AHChannelFactory<T> setDecoder(@NonNull HandlerPipeline<byte[], T> decoder);
    /**
     * Set the configuration of channel
     * @param config
     * @return this
     */
    @NonNull
    AHChannelFactory<T> setConfig(@NonNull FrameDecoder config);

    /**
     * Set connect timeout in ms
     * @param timeout
     * @return this
     */
    @NonNull
    AHChannelFactory<T> setConnectTimeout(int timeout);

    /**
     * Set write timeout
     * @param timeout
     * @return this
     */
    @NonNull
    AHChannelFactory<T> setWriteTimeout(long timeout);

    /**
     * Set read timeout
     * @param timeout
     * @return this
     */
    @NonNull
    AHChannelFactory<T> setReadTimeout(long timeout);
    /**
     * Provide type of channel, for example, tcp
     * @return the type of underline connection
     */
    @NonNull
    String getType();
}
