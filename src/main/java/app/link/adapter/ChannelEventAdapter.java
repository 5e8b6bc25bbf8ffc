/*
 * Forwards the QLink client's three event callbacks to a single QuicChannel: received bytes go to
 * frame decoding, a remote close passes its reason code to close handling, and a remote connect
 * marks the channel connected.
 */
package app.link.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.conn.quic.QuicChannel;

import tech.fenmeria.qlink.QLinkClient;

/**
 * 适配 {@link QuicChannel} 到 {@link QLinkClient.EventCallback}
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ChannelEventAdapter<T> implements QLinkClient.EventCallback {

    public final QuicChannel<T> channel;

    public ChannelEventAdapter(@NonNull QuicChannel<T> channel) {
        this.channel = channel;
    }

    @Override
    public void onRecvMsg(byte[] msg) {
        channel.decodeFrame(msg);
    }

    @Override
    public void onRemoteClose(int reason) {
        channel.handleClose(reason);
    }

    @Override
    public void onRemoteConnect() {
        channel.onConnected();
    }

}
