/*
 * Declares the contract for a two-way message channel carrying payloads of type T. It covers
 * setters for timeouts, codec, converter and channel info, registration of message and traffic
 * listeners, and two send paths. Outgoing messages go through deliver, which in AbstractChannel
 * ends in sendInternal, and incoming ones go through sendMessage to the message listeners. Calls
 * report through ResultCallback with a timestamp and can be stopped through the Cancellable
 * returned by newCall.
 */
package app.channel;

import androidx.annotation.RestrictTo;

import app.conn.registry.ListenerRegistry;
import app.conn.callback.ValueListener;
import app.conn.listener.ConnectionStateListener;
import app.conn.transform.TransformChain;
import app.conn.pipeline.HandlerPipeline;
import app.conn.event.EventDispatcher;
import app.conn.event.ConnEventListener;
import app.conn.event.payload.DisconnectEvent;
import app.conn.event.payload.ErrorEvent;
import app.conn.event.payload.ResponseEvent;
import app.conn.address.PeerAddress;
import conn.frame.FrameDecoder;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface MessageChannel<T> {

    void setConnectTimeout(long connectTimeout);

    void setWriteTimeout(long writeTimeout);

    void addMessageListener(@NonNull ValueListener<T> listener);

    void close();

    /**
     * Sends a message that has already passed the converter in {@link #deliver}.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    void sendInternal(@NonNull T message, @Nullable ConnectionStateListener connectionStateListener);

    /**
     * Starts a call reported through the given callback.
     *
     * @return handle that can cancel the call
     */
    @NonNull
    Cancellable newCall(@Nullable ResultCallback resultCallback);

    void sendMessage(@NonNull T message);


    /**
     * Factory methods that AbstractChannel calls from its field initializers to build its two
     * registries.
     */
    @NonNull
    ListenerRegistry<T> createMessageQueue();


    @NonNull
    EventDispatcher createTrafficDispatcher();

    @NonNull
    PeerAddress getAddress();

    @NonNull
    String getId();

    @NonNull
    String getType();

    /**
     * RestrictTo LIBRARY limits these members to callers in the same library; Android lint reports
     * outside use, and nothing is checked at run time.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void addTrafficListener(@NonNull ResponseEvent callback);

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void setChannelInfo(@NonNull FrameDecoder channelInfo);

    boolean isActive();

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void setCodec(@NonNull HandlerPipeline<byte[], T> codec);

    void flush();

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void setTag(@NonNull Object tag);

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void addTrafficCallback(@NonNull ErrorEvent callback);

    void addSendCallback(@NonNull ConnEventListener callback);

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void addReceiveCallback(@NonNull DisconnectEvent reason);

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void setConverter(@NonNull TransformChain<T> converter);

    void clearTraffic();

    void removeMessageListener(@NonNull ValueListener<T> listener);

    void deliver(@NonNull T message, @Nullable ConnectionStateListener connectionStateListener);

    void removeTrafficListener(@NonNull ConnEventListener callback);

    /**
     * Outcome callbacks, each carrying the call timestamp; CallbackUtils wraps them so that a null
     * callback can be passed.
     */
    interface ResultCallback {

        void onSuccess(long callTimestamp);

        void onFailure(long callTimestamp, @NonNull String errorMessage);

        void onException(long callTimestamp, @NonNull Exception exception);
    }

    interface Cancellable {

        void cancel();

        boolean isCancelled();
    }

}
