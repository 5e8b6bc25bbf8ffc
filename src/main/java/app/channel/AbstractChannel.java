/*
 * Implements the shared half of a message channel and leaves the transport to subclasses through
 * sendInternal. The shared half is a converter that filters traffic in both directions, a listener
 * registry for incoming messages and an event dispatcher for connection and traffic events.
 * Incoming messages enter through sendMessage, pass applyInbound and reach the message listeners.
 * Outgoing ones enter through deliver, pass applyOutbound and go to sendInternal. Both paths skip
 * the converter while none has been set.
 */
package app.channel;

import app.conn.registry.ListenerRegistry;
import app.conn.callback.ValueListener;
import app.conn.listener.BaseListenerDispatcher;
import app.conn.listener.ConnectionStateListener;
import app.conn.transform.TransformChain;
import app.conn.pipeline.HandlerPipeline;
import app.conn.event.EventDispatcher;
import app.conn.event.ConnEventListener;
import app.conn.event.payload.DisconnectEvent;
import app.conn.event.payload.ErrorEvent;
import app.conn.event.payload.ResponseEvent;
import conn.frame.FrameDecoder;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base MessageChannel that passes messages through the optional converter and owns the message and
 * traffic dispatchers. Subclasses provide sendInternal and the transport-specific methods.
 */
public abstract class AbstractChannel<T> implements MessageChannel<T> {

    /**
     * Null until setConverter runs, and both sendMessage and deliver treat null as pass-through.
     * Unlike codec and channelInfo, this field is not volatile.
     */
    public TransformChain<T> converter;

    @Nullable
    public volatile HandlerPipeline<byte[], T> codec = null;

    @Nullable
    public volatile FrameDecoder channelInfo = null;
    /**
     * Both dispatchers are built by overridable factory methods called from field initializers. A
     * subclass override therefore runs before the subclass's own fields are set and must not read
     * them.
     */
    public final EventDispatcher trafficDispatcher = createTrafficDispatcher();
    public final ListenerRegistry<T> messageDispatcher = createMessageQueue();

    @Override
    public void addMessageListener(@NonNull ValueListener<T> listener) {
        this.messageDispatcher.addListener(listener);
    }

    @Override
    @CallSuper
    public void sendMessage(@NonNull T message) {
        // Copied to a local so the null check and the call use the same reference even if
        // setConverter runs in between.
        TransformChain<T> converter = this.converter;
        T transformed = converter == null ? message : converter.applyInbound(message);
        // A null result from applyInbound drops the message without notifying any listener or
        // reporting anything.
        if (transformed != null) {
            messageDispatcher.dispatch(transformed);
        }
    }

    @Override
    @NonNull
    public ListenerRegistry<T> createMessageQueue() {
        return new ListenerRegistry<>();
    }

    @Override
    public void addTrafficListener(@NonNull ResponseEvent listener) {
        this.trafficDispatcher.onResponse(listener);
    }

    @Override
    @NonNull
    public EventDispatcher createTrafficDispatcher() {
        return new EventDispatcher();
    }

    @Override
    public void setChannelInfo(@NonNull FrameDecoder channelInfo) {
        this.channelInfo = channelInfo;
    }

    @Override
    public void flush() {
        this.messageDispatcher.clear();
    }

    /**
     * Forwards the tag to the traffic dispatcher's onEvent; nothing is stored on the channel
     * itself.
     */
    @Override
    public void setTag(@NonNull Object tag) {
        this.trafficDispatcher.onEvent(tag);
    }

    @Override
    public void addTrafficCallback(@NonNull ErrorEvent callback) {
        this.trafficDispatcher.onErrorEvent(callback);
    }

    @Override
    public void addSendCallback(@NonNull ConnEventListener listener) {
        this.trafficDispatcher.addListener(listener);
    }

    @Override
    public void addReceiveCallback(@NonNull DisconnectEvent reason) {
        this.trafficDispatcher.onDisconnect(reason);
    }

    @Override
    public void setCodec(@NonNull HandlerPipeline<byte[], T> codec) {
        this.codec = codec;
    }

    @Override
    public void setConverter(@NonNull TransformChain<T> converter) {
        this.converter = converter;
    }

    @Override
    public void clearTraffic() {
        this.trafficDispatcher.clear();
    }

    @Override
    public void removeMessageListener(@NonNull ValueListener<T> listener) {
        this.messageDispatcher.removeListener(listener);
    }

    @Override
    @CallSuper
    public void deliver(@NonNull T message, @Nullable ConnectionStateListener connectionStateListener) {
        TransformChain<T> converter = this.converter;
        // Outbound traffic uses applyOutbound, the counterpart of the inbound step in sendMessage.
        T toSend = converter == null ? message : converter.applyOutbound(message);
        if (toSend != null) {
            sendInternal(toSend, connectionStateListener);
        } else {
            // A message the converter turns into null is never sent; instead the caller's listener
            // gets error code -3 through BaseListenerDispatcher.
            BaseListenerDispatcher.dispatchError(connectionStateListener, -3, "local " +
                    "intercepted");
        }
    }

    @Override
    public void removeTrafficListener(@NonNull ConnEventListener listener) {
        this.trafficDispatcher.removeListener(listener);
    }

}
