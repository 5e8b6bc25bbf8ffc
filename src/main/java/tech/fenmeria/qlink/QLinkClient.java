/*
 * Wraps a native client handle created from a host and port, and exposes start, stop, send and
 * release through JNI methods that all take that handle. The native library loads when the class
 * is first initialised, and the constructor creates the handle at once. An atomic status guards
 * the calls: start runs only from Initialize, send needs Connected plus the native availability
 * check, and stop does nothing once Closed. Events arrive through the registered EventCallback.
 */
package tech.fenmeria.qlink;

import java.util.concurrent.atomic.AtomicInteger;

public class QLinkClient {
    public static final int Initialize = 0;
    public static final int Connecting = 1;
    public static final int Connected = 2;
    public static final int Closed = 3;

    public String host;
    public int port;
    /**
     * Native handle returned by create; every native call receives it.
     */
    public long client = 0;
    public AtomicInteger status = new AtomicInteger(Initialize);
    static {
        System.loadLibrary("cronet.105.0.5146.0");
    }

    private native long create(String url, int port);
    private native int start(long self);
    private native void stop(long self);
    private native void release(long self);
    private native void register_callback(long self, EventCallback callback);
    private native int send(long self, byte[] buffer);
    private native boolean is_avaliable(long self);

    public interface EventCallback {
        void onRecvMsg(byte[] data);
        void onRemoteConnect();
        void onRemoteClose(int status);
    }

    private void SetStatus(int newStatus) {
        this.status.set(newStatus);
    }

    public QLinkClient(String host, int port) {
        this.host = host;
        this.port = port;
        this.client = this.create(host, port);
    }

    public long getClient() {
        return client;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    public boolean isAvaliable() {
        if (status.get() != Connected) {
            return false;
        }
        return this.is_avaliable(this.client);
    }

    public boolean isClosed() {
        return status.get() == Closed;
    }

    public int start() {
        // compareAndSet lets only one caller move Initialize to Connecting, so a repeat or
        // concurrent call returns 0 without starting again.
        if (status.compareAndSet(Initialize, Connecting)) {
            return this.start(this.client);
        }
        return 0;
    }

    public void stop() {
        if (status.get() == Closed) {
            return;
        }
        this.stop(this.client);
    }

    public void release() {
        this.release(this.client);
    }

    public void registerCallback(EventCallback callback) {
        this.register_callback(this.client, callback);
    }

    /**
     * Returns -1 without touching native code unless status is Connected and the native side
     * reports the link available.
     */
    public int send(byte[] msg) {
        if (!this.isAvaliable()) {
            return -1;
        }
        return this.send(this.client, msg);
    }
}
