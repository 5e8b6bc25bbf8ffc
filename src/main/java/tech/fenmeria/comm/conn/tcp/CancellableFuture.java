/*
 * Adapts an optional Netty ChannelFuture to the Cancellable interface; with a null future it
 * reports not cancelled and cancel does nothing, which is what refused or failed connect attempts
 * return.
 */
package tech.fenmeria.comm.conn.tcp;

import androidx.annotation.Nullable;

import io.netty.channel.ChannelFuture;

import app.channel.MessageChannel;

public class CancellableFuture implements MessageChannel.Cancellable {
    public final ChannelFuture channelFuture;

    public CancellableFuture(@Nullable ChannelFuture channelFuture) {
        this.channelFuture = channelFuture;
    }

    @Override
    public boolean isCancelled() {
        return channelFuture != null && channelFuture.isCancelled();
    }

    @Override
    public void cancel() {
        if (channelFuture != null) {
            channelFuture.cancel(true);
        }
    }
}
